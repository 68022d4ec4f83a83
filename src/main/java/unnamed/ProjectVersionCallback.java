package unnamed;

import yzmg.bean.AppProjectVersionBean;

/**
 * 版本检查结果：强制更新与可选更新
 */
public interface ProjectVersionCallback {

    /**
     * 强制更新（isOpenUpdate 为 "1"）
     */
    void onVersionAvailable(AppProjectVersionBean versionBean);

    /**
     * 可选更新（isOpenUpdate 为 "0"）
     */
    void onVersionUpdate(AppProjectVersionBean versionBean);
}
