package unnamed;

import com.alibaba.fastjson.JSON;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import yzmg.bean.ADBean;
import yzmg.newthree.AdInterceptDBBean;

/**
 * 拦截记录上传：把 SdkDataManager 中本次拦截到的广告存入 yzmg_ad_intercept（同一广告累加次数），
 * 再把表中全部记录以 json 上报。
 */
public class AdInterceptUploader {

    public static void uploadInterceptData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdInterceptDao dao = new AdInterceptDao();
                    List<AdInterceptDBBean> records = SdkDataManager.getInstance().getInterceptRecords();
                    List<AdInterceptDBBean> pending = new ArrayList<AdInterceptDBBean>(records);
                    records.removeAll(pending);
                    if (pending.size() != 0) {
                        dao.saveAll(pending);
                    }
                    List<AdInterceptDBBean> all = dao.findAll();
                    if (all.size() == 0) {
                        return;
                    }
                    AdHttpRequest request = new AdHttpRequest(null);
                    request.setCallback(new AdLoadListener() {
                        @Override
                        public void onSuccess(int code, String text) {
                            WmLogger.newLoggerWithTag("AdInterceptUploader").debug("上传成功");
                        }

                        @Override
                        public void onAdLoaded(int code, ADBean adBean, RequestConfig config) {
                        }

                        @Override
                        public void onError(int code, Exception e, RequestConfig config) {
                            WmLogger.newLoggerWithTag("AdInterceptUploader").debug("上传失败" + code);
                        }
                    });
                    request.postRequest(AdReporter.getReportUrl(),
                            "intercept=" + URLEncoder.encode(JSON.toJSONString(all), "UTF-8"));
                } catch (Exception e) {
                    ErrorLogger.logError("AdInterceptUploader", "%s", e, "上传拦截记录失败");
                }
            }
        }, "AdInterceptUploader").start();
    }
}
