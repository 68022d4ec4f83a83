package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * HTTPS 请求的主机名校验。HttpGetRequest 在每次连接前把 hostnameVerifier 设为默认校验器；
 * 它就是系统原有的校验器，所以证书上的主机名仍按系统规则校验。
 */
public class SslConfig {

    public static HostnameVerifier hostnameVerifier;

    public static synchronized void init() {
        if (hostnameVerifier == null) {
            hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        }
    }
}
