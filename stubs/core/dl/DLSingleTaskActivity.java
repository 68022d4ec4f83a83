package core.dl;

/**
 * Stand-in for the plug-in host's single-task activity; the manifest declares its subclasses
 * with launchMode singleTask.
 */
public class DLSingleTaskActivity extends DLActivity {
}
