package unnamed;

import yzmg.bean.ADBean;

/**
 * AdHttpRequest 的结果回调。code 是 HttpAdCallback/HttpSimpleCallback 给出的结果码：
 * 1002 成功；1001 地址错误，1002 读写错误，1003 解析失败，1004 没有网络，1005 广告请求失败，
 * 1007 协议错误，1008 服务器返回非 200，1010 其他错误。
 */
public interface AdLoadListener {

    /** 非广告请求：服务器返回的原文 */
    void onSuccess(int code, String text);

    /** 广告请求：解析出的广告 */
    void onAdLoaded(int code, ADBean adBean, RequestConfig config);

    void onError(int code, Exception e, RequestConfig config);
}
