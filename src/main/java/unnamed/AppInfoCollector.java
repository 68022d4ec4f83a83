/*
 * Uploads the encoded info string to the app-info endpoint no more than once per calendar day. The
 * day is tracked by a "yyyy-MM-dd" string stored in preferences under "AppInfoCollecionTime".
 * collectAppInfo first asks shouldCollectToday, then posts the request. Only a response whose
 * status is "1" writes today's date, so a failed or rejected upload leaves the stamp alone and the
 * next call tries again.
 */
package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import yzmg.bean.ADBean;

/**
 * 上传app信息
 */
public class AppInfoCollector {

    /**
     * Returns false only when a stored collection stamp parses and is not earlier than today's
     * date (midnight). An empty stamp means collect.
     */
    public static boolean shouldCollectToday(){
        boolean result = true;
        Calendar cld = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        // clear() zeroes every field, including the time of day, so cld ends up at local midnight
        // of today; at 15:30 the comparison point is 00:00 of the same day.
        cld.clear();
        // Date.getYear counts years from 1900, so 1900 is added back before setting Calendar.YEAR.
        cld.set(Calendar.YEAR, date.getYear() + 1900);
        cld.set(Calendar.MONTH, date.getMonth());
        cld.set(Calendar.DAY_OF_MONTH, date.getDate());
        String appInfoTime = PrefsUtils.loadString(AdSdkManager.getAppContext(),"AppInfoCollecionTime","");
        if(!TextUtils.isEmpty(appInfoTime)){
            try{
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date collectDate = format.parse(appInfoTime);
                Calendar collectCld = Calendar.getInstance();
                collectCld.setTime(collectDate);
                if(collectCld.getTimeInMillis()>=cld.getTimeInMillis()){
                    result = false;
                }
            }catch (Exception e){
                // An unparseable stamp is reset to empty so later calls skip parsing; result stays
                // true, so this call still collects.
                PrefsUtils.saveString(AdSdkManager.getAppContext(),"AppInfoCollecionTime","");
            }
        }
        return result;
    }

    public static void collectAppInfo(){
        if(!shouldCollectToday())return;
        AdHttpRequest requester = new AdHttpRequest(null);
        requester.setCallback(new AdLoadListener() {
            @Override
            public void onAdLoaded(int type, ADBean adview, RequestConfig req) {

            }

            @Override
            public void onError(int type, Exception e, RequestConfig req) {

            }

            @Override
            public void onSuccess(int type, String response) {
                try{
                    JSONObject json = new JSONObject(response);
                    // optString turns a numeric status into text, so both "1" and 1 in the JSON
                    // count as success.
                    if("1".equals(json.optString("status"))){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        // Uses the same pattern that shouldCollectToday parses, so the stored
                        // stamp reads back as midnight of this day and blocks further uploads
                        // until tomorrow.
                        String todayStr = format.format(new Date(System.currentTimeMillis()));
                        PrefsUtils.saveString(AdSdkManager.getAppContext(),"AppInfoCollecionTime",todayStr);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        });
        String info = SdkDataManager.getInstance().getEncodedInfo();
        String url = ApiUrls.appInfoUrl;
        StringBuilder encode = new StringBuilder();
        // The body is just "&v=" followed by the encoded info, with a leading ampersand.
        encode.append("&v=").append(info);
        requester.postRequest(url,encode.toString());
    }
}
