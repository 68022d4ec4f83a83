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

    /* 调用者使用的名字：getDir 即 getDirectory，name 即 setFileName，path 即 setDirectory，resume 即 setBackup */
    String getDir();
    FileOptions name(String name);
    FileOptions path(String directory);
    FileOptions resume(boolean resume);
}
