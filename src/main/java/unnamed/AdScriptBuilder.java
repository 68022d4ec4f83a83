package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import yzmg.beantwo.AdIdBean;

/**
 * 注入网页的广告脚本。页面通过 jsObj 向应用请求广告，应用再把广告内容用这里的脚本写回页面。
 */
public class AdScriptBuilder {

    /**
     * 加载默认密匙的js脚本（广告模板），即 AssetScriptLoader.loadScript
     */
    public static String loadScript(Context context, String assetName) {
        return AssetScriptLoader.loadScript(context, assetName);
    }

    /**
     * 把广告位告诉页面：漂浮类（23、32131）走 jsObj.addAdForFloat，
     * 插屏（21）和页面中有同 id 元素的广告位走 jsObj.addADForHtml，开屏（1000）不在网页中显示。
     * 返回可直接 loadUrl 的 javascript: 地址。
     */
    public static String buildAdScript(List<AdIdBean> list) {
        JSONArray ads = new JSONArray();
        if (list != null) {
            for (AdIdBean bean : list) {
                try {
                    JSONObject ad = new JSONObject();
                    ad.put("adid", bean.getAdid());
                    ad.put("type", bean.getType());
                    ads.put(ad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "javascript:(function(ads){if(!window.jsObj)return;"
                + "for(var i=0;i<ads.length;i++){var a=ads[i];"
                + "if(a.type=='1000')continue;"
                + "if(a.type=='23'||a.type=='32131'){jsObj.addAdForFloat(a.adid);}"
                + "else if(a.type=='21'||document.getElementById(a.adid)){jsObj.addADForHtml(a.adid);}"
                + "}})(" + ads.toString() + ")";
    }

    /**
     * 定义按 id 替换元素内容的函数（调用者加 "javascript:" 前缀）
     */
    public static String buildReplaceByIdScript() {
        return "window.__adReplace=function(id,html){var e=document.getElementById(id);if(e){e.innerHTML=html;}};";
    }

    /**
     * 用广告内容替换 id 为 adid 的元素的内容
     */
    public static String buildReplaceScript(String adid, String adHtml) {
        return "window.__adReplace(" + JSONObject.quote(adid) + "," + JSONObject.quote(adHtml) + ");";
    }

    /**
     * 定义在页面末尾插入广告内容的函数（调用者加 "javascript:" 前缀）
     */
    public static String buildInsertScript() {
        return "window.__adInsert=function(html){var d=document.createElement('div');d.innerHTML=html;document.body.appendChild(d);};";
    }

    /**
     * 在页面末尾插入广告内容
     */
    public static String buildInsertButtonScript(String adHtml) {
        return "window.__adInsert(" + JSONObject.quote(adHtml) + ");";
    }

    /**
     * 广告显示后由页面记一次展示（jsObj.addADViewFloatTime → ShowTimeRecorder）
     */
    public static String buildFloatAdScript(String adid) {
        return "javascript:(function(){if(window.jsObj){jsObj.addADViewFloatTime(" + JSONObject.quote(adid) + ");}})()";
    }

    /**
     * 把页面中的全部图片交给应用浏览（jsObj.showPictrues）
     */
    public static String loadHtmlImageScript() {
        return "javascript:(function(){var a=[];var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){if(imgs[i].src){a.push(imgs[i].src);}}"
                + "if(a.length>0&&window.jsObj){jsObj.showPictrues(JSON.stringify(a),'');}})()";
    }
}
