package server.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Start-up endpoints: the app configuration (ApiUrls.getConfigUrl()), the two location services
 * (ApiUrls.baiduLocationUrl, gaodeLocationUrl), the device-info and app-info reports
 * (deviceInfoUrl, appInfoUrl), the version check (getProjectVersionUrl()) and the home page that
 * the configuration points at (/home).
 *
 * The location services answer with the place that the data file locations.json gives for the
 * client's IP address (keyed by the address as Java writes it: 127.0.0.1, 0:0:0:0:0:0:0:1; each
 * with province, city, x, y and rectangle). An address the file does not list gets the service's
 * answer for an unknown place: baidu {"status":1002,"message":...}, gaode status "1" with empty
 * arrays for province, city and rectangle. Without an "ak" (baidu) or "key" (gaode) they refuse.
 *
 * The configuration is the data file start_config.json with "${base}" replaced by this server's
 * address and the string "${update_ver}" by the version state; the home page is start_home.html.
 * A new app version is published with a POST to /app/version (version, isOpenUpdate "1" forced /
 * "0" optional, version_msg); the version check and the configuration's update_ver compare it
 * with the version the app sends (ver). Reports are kept: GET /app/device?act=list and GET
 * /app/info list them.
 */
public class StartEndpoints implements Endpoints {

    private String publishedVersion;
    private String isOpenUpdate = "0";
    private String versionMsg = "";
    private final List<Map<String, Object>> deviceReports = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> appInfoReports = new ArrayList<Map<String, Object>>();

    @Override
    public void register(final StandInServer server) {
        server.route("/app/config", new Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                String template = read(server, "start_config.json");
                String json = template.replace("\"${update_ver}\"", Json.of(versionInfo(server, params(r).get("ver"))))
                        .replace("${base}", server.baseUrl());
                return Reply.json(json);
            }
        });
        // IP location: the place for the client's address from locations.json; without an "ak" the service refuses
        server.route("/location/baidu", new Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                if (isEmpty(r.param("ak"))) {
                    return Reply.json("{\"status\":101,\"message\":\"AK参数不存在\"}");
                }
                JSONObject place = place(server, r);
                if (place == null) {
                    return Reply.json("{\"status\":1002,\"message\":\"ip无法定位\"}");
                }
                Map<String, Object> point = new LinkedHashMap<String, Object>();
                point.put("x", place.getString("x"));
                point.put("y", place.getString("y"));
                Map<String, Object> detail = new LinkedHashMap<String, Object>();
                detail.put("province", place.getString("province"));
                detail.put("city", place.getString("city"));
                Map<String, Object> content = new LinkedHashMap<String, Object>();
                content.put("address", place.getString("province") + place.getString("city"));
                content.put("point", point);
                content.put("address_detail", detail);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("address", "CN|" + place.getString("province") + "|" + place.getString("city") + "|None|CHINANET|0|0");
                m.put("content", content);
                m.put("status", 0);
                return Reply.json(Json.of(m));
            }
        });
        server.route("/location/gaode", new Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                if (isEmpty(r.param("key"))) {
                    return Reply.json("{\"status\":\"0\",\"info\":\"INVALID_USER_KEY\"}");
                }
                JSONObject place = place(server, r);
                if (place == null) {
                    return Reply.json("{\"status\":\"1\",\"info\":\"OK\",\"province\":[],\"city\":[],\"rectangle\":[]}");
                }
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("status", "1");
                m.put("province", place.getString("province"));
                m.put("city", place.getString("city"));
                m.put("rectangle", place.getString("rectangle"));
                return Reply.json(Json.of(m));
            }
        });
        server.route("/app/device", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                Map<String, String> p = params(r);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("status", 1);
                synchronized (deviceReports) {
                    if ("list".equals(p.get("act"))) {
                        m.put("data", new ArrayList<Map<String, Object>>(deviceReports));
                    } else if (isEmpty(p.get("key")) && isEmpty(p.get("pakname"))) {
                        m.put("status", 0);
                        m.put("msg", "no key or package");
                    } else {
                        Map<String, Object> report = new LinkedHashMap<String, Object>();
                        report.put("key", p.get("key"));
                        report.put("pakname", p.get("pakname"));
                        report.put("imei", p.get("imei"));
                        report.put("mac", p.get("mac"));
                        deviceReports.add(report);
                    }
                }
                return Reply.json(Json.of(m));
            }
        });
        server.route("/app/info", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                synchronized (appInfoReports) {
                    if ("GET".equals(r.method)) {
                        m.put("status", "1");
                        m.put("data", new ArrayList<Map<String, Object>>(appInfoReports));
                    } else if (isEmpty(params(r).get("v"))) {
                        m.put("status", "0");
                        m.put("msg", "no app info");
                    } else {
                        Map<String, Object> report = new LinkedHashMap<String, Object>();
                        report.put("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                        report.put("length", params(r).get("v").length());
                        appInfoReports.add(report);
                        m.put("status", "1");
                    }
                }
                return Reply.json(Json.of(m));
            }
        });
        server.route("/app/version", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                Map<String, String> p = params(r);
                if ("POST".equals(r.method)) {
                    synchronized (StartEndpoints.this) {
                        publishedVersion = p.get("version");
                        isOpenUpdate = "1".equals(p.get("isOpenUpdate")) ? "1" : "0";
                        versionMsg = p.get("version_msg") == null ? "" : p.get("version_msg");
                    }
                    return Reply.json("{\"status\":1}");
                }
                return Reply.json(Json.of(versionInfo(server, p.get("ver"))));
            }
        });
        server.route("/home", new Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                String tab = r.param("tab");
                String title = tab == null ? "首页" : tab;
                String html = read(server, "start_home.html").replace("${title}", title)
                        .replace("${path}", r.path + (r.rawQuery == null ? "" : "?" + r.rawQuery))
                        .replace("${base}", server.baseUrl());
                return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** The version answer for an app of version appVersion: update 1 when a newer one is published. */
    private synchronized Map<String, Object> versionInfo(StandInServer server, String appVersion) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", 1);
        boolean newer = publishedVersion != null && compare(publishedVersion, appVersion) > 0;
        m.put("update", newer ? 1 : 0);
        m.put("isOpenUpdate", isOpenUpdate);
        m.put("version_msg", versionMsg);
        m.put("downlink", newer ? server.baseUrl() + "/file?name=app-" + publishedVersion + ".apk" : "");
        return m;
    }

    /** Dotted versions, part by part as numbers; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Query, then form parameters; a body sent without a form content type is read as a form too. */
    private static Map<String, String> params(Request r) {
        Map<String, String> p = new LinkedHashMap<String, String>(Request.parseParams(r.bodyText()));
        p.putAll(r.form);
        p.putAll(r.query);
        return p;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The entry of locations.json for the client's address, or null when the file lists none. */
    private static JSONObject place(StandInServer server, Request r) throws Exception {
        return JSON.parseObject(read(server, "locations.json")).getJSONObject(r.remoteAddress());
    }

    private static String read(StandInServer server, String name) throws Exception {
        File file = new File(server.dataDir(), name);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
