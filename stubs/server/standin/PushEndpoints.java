package server.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Push endpoints: the push status report (ApiUrls.getPushStatusUrl(), browsestatus 3 when a push
 * was received and shown) and the browse status report (getPushBrowseStatusUrl(), browsestatus 4
 * when its page was opened). Each takes push_id, key, pakname and browsestatus; a report without
 * push_id or browsestatus is refused (status 0). The reports are kept: act=list on either path
 * lists that path's reports.
 */
public class PushEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        server.route("/push/status", new Reports());
        server.route("/push/browse", new Reports());
    }

    private static class Reports implements Endpoint {
        private final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();

        @Override
        public synchronized Reply handle(Request r) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("status", 1);
            if ("list".equals(r.param("act"))) {
                m.put("data", new ArrayList<Map<String, Object>>(reports));
            } else if (isEmpty(r.param("push_id")) || isEmpty(r.param("browsestatus"))) {
                m.put("status", 0);
                m.put("msg", "no push_id or browsestatus");
            } else {
                Map<String, Object> report = new LinkedHashMap<String, Object>();
                report.put("push_id", r.param("push_id"));
                report.put("key", r.param("key"));
                report.put("pakname", r.param("pakname"));
                report.put("browsestatus", r.param("browsestatus"));
                reports.add(report);
            }
            return Reply.json(Json.of(m));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
