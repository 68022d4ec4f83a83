package server.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad server: ads by slot id (with a token, or with the request encoded in ?v=), the splash ad
 * (same two forms), the intercept iframe script, the ad landing page and the ad reports.
 * What the app shows comes from the data file ads.json (read on every request), where "{base}"
 * stands for this server's address, so image and landing URLs point back here (/image of
 * NetEndpoints, /ad/landing). An unknown slot id answers {"status":"0"} (no ad).
 * Reports (view/click counts, intercept records) posted to /ad/report are kept in order;
 * GET /ad/report lists them as {"reports":[{form fields...},...]}.
 */
public class AdEndpoints implements Endpoints {

    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    @Override
    public void register(final StandInServer server) {
        Endpoint byToken = new Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                if (isEmpty(r.param("token"))) {
                    return Reply.status(403, "token required");
                }
                return Reply.json(ad(server, r.param("id")));
            }
        };
        Endpoint byEncodedParams = new Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                String id = r.param("id");
                String v = r.param("v");
                if (!isEmpty(v)) {
                    // ?v= is the Base64 (MIME, with line breaks) of the request JSON with the slot id
                    JSONObject params = JSON.parseObject(new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8));
                    if (!isEmpty(params.getString("id"))) {
                        id = params.getString("id");
                    }
                }
                return Reply.json(ad(server, id));
            }
        };
        server.route("/ad/get", byToken);
        server.route("/ad/splash/token", byToken);
        server.route("/ad/encoded", byEncodedParams);
        server.route("/ad/splash", byEncodedParams);
        server.route("/ad/intercept", new Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                if (isEmpty(r.param("token"))) {
                    return Reply.status(403, "token required");
                }
                JSONObject data = new JSONObject();
                data.put("iframejs", data(server).getJSONObject("intercept").getString("iframejs")
                        .replace("{id}", String.valueOf(r.param("id"))));
                JSONObject reply = new JSONObject();
                reply.put("status", 1);
                reply.put("data", data);
                return Reply.json(reply.toJSONString());
            }
        });
        server.route("/ad/landing", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                String plan = String.valueOf(r.param("plan")).replace("<", "").replace("&", "");
                return Reply.bytes("text/html; charset=utf-8",
                        ("<html><head><title>广告 " + plan + "</title></head><body><h1>广告 " + plan + "</h1></body></html>")
                                .getBytes(StandardCharsets.UTF_8));
            }
        });
        server.route("/ad/report", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                if ("POST".equals(r.method)) {
                    Map<String, String> report = new LinkedHashMap<String, String>(r.form.isEmpty()
                            ? Request.parseParams(r.bodyText()) : r.form);
                    reports.add(report);
                    return Reply.json("{\"status\":1}");
                }
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                synchronized (reports) {
                    m.put("reports", new ArrayList<Object>(reports));
                }
                return Reply.json(Json.of(m));
            }
        });
    }

    private static String ad(StandInServer server, String id) throws Exception {
        JSONObject ad = data(server).getJSONObject("ads").getJSONObject(String.valueOf(id));
        return ad == null ? "{\"status\":\"0\"}" : ad.toJSONString();
    }

    private static JSONObject data(StandInServer server) throws Exception {
        File file = new File(server.dataDir(), "ads.json");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JSON.parseObject(text.replace("{base}", server.baseUrl()));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
