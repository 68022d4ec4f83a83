package unnamed;

import android.content.Context;

/**
 * 下载目标：目录（默认应用的 files 目录）与文件名。已有同名文件且不覆盖时不再下载。
 */
public class FileConfig implements FileOptions {
    private String fileName;
    private String directory;
    private boolean backup;
    private boolean overwrite;

    public FileConfig(Context context) {
        if (context != null) {
            directory = context.getFilesDir().getAbsolutePath();
        }
    }

    @Override
    public FileOptions setFileName(String name) {
        this.fileName = name;
        return this;
    }

    @Override
    public FileOptions setBackup(boolean backup) {
        this.backup = backup;
        return this;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public FileOptions setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    @Override
    public boolean isOverwrite() {
        return overwrite;
    }

    @Override
    public String getDir() {
        return getDirectory();
    }

    @Override
    public FileOptions name(String name) {
        return setFileName(name);
    }

    @Override
    public FileOptions path(String directory) {
        return setDirectory(directory);
    }

    @Override
    public FileOptions resume(boolean resume) {
        return setBackup(resume);
    }
}
