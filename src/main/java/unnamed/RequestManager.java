package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告上报：登记发出的广告请求（带位置标记）。
 */
public class RequestManager {
    private static RequestManager instance;
    private final List<Request2> requests = new ArrayList<Request2>();

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public synchronized void addRequest(Request2 request) {
        requests.add(request);
        WmLogger.newLoggerWithTag("RequestManager").debug("登记广告请求，共" + requests.size());
    }
}
