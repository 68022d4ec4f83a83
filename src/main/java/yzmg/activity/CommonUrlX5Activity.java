/*
 * Ad screen built on X5GuanggaoActivity that loads any url as given: appendToken returns it
 * unchanged and parseAdParams does nothing.
 */
package yzmg.activity;

import android.os.Bundle;

/**
 * 类描述：只要有url，即可进入该界面,广告界面
 */
public class CommonUrlX5Activity extends X5GuanggaoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public String appendToken(String url) {
        //不拼接token，原样返回
        return url;
    }

    @Override
    public void parseAdParams(String url) {

    }
}
