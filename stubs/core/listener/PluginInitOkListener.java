package core.listener;

/** Stand-in for the plug-in host's listener of the plug-in's start. */
public interface PluginInitOkListener {
    void initOk();

    void initError();
}
