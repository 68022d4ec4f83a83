package unnamed;

/**
 * Download target: HttpGetRequest writes to getDirectory plus getFileName, honouring isOverwrite.
 */
public interface FileOptions {
    FileOptions setFileName(String name);
    FileOptions setBackup(boolean backup);
    String getFileName();
    FileOptions setDirectory(String directory);
    String getDirectory();
    boolean isOverwrite();
}
