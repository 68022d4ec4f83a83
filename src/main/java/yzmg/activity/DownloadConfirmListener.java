/*
 * Positive-button handler for the converter download prompt. It configures a single GET download
 * of the converter jar into the configured name and path, with resume, notification, install, open
 * and toast all turned off. It then hands progress and completion to ConverterDownloadListener and
 * closes the prompt.
 */
package yzmg.activity;

import android.content.DialogInterface;

import unnamed.AdSdkManager;
import unnamed.ApiUrls;
import unnamed.HttpMethod;
import unnamed.NetClientBuilder;
import unnamed.NetClient;
import unnamed.RequestConfig;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final String jarName;
    final String jarPath;
    final ThemeCheckListener owner;
    /**
     * The script choice taken from the switch, applied once the download completes.
     */
    final boolean traditional;

    DownloadConfirmListener(ThemeCheckListener owner, String jarName, String jarPath, boolean traditional) {
        this.owner = owner;
        this.jarName = jarName;
        this.jarPath = jarPath;
        this.traditional = traditional;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NetClient netRequest = NetClientBuilder.create(AdSdkManager.getAppContext());
        RequestConfig requestBuilder = netRequest.getConfig();
        requestBuilder.getRequest().url(ApiUrls.getConverterJarUrl()).method(HttpMethod.GET).download(true);
        requestBuilder.getFile().name(jarName).path(jarPath).resume(false);
        requestBuilder.getFlags().notification(false).install(false).open(false).toast(false);
        netRequest.setConfig(requestBuilder);
        owner.activity.logger.debug("即将下载文件");
        netRequest.post(new ConverterDownloadListener(this, netRequest));
        // The prompt is dismissed only after the request is posted; from here the progress dialog
        // takes over.
        owner.activity.alertDialog.dismiss();
    }
}
