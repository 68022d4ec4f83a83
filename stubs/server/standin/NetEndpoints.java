package server.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Plain transport endpoints for the network layer's jobs (text, JSON, image, file download,
 * POST, multipart upload) and its error paths (server error, cut reply). Every answer is
 * computed from the request.
 */
public class NetEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        // GET or POST: everything the server received, as JSON
        server.route("/echo", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("method", r.method);
                m.put("path", r.path);
                m.put("query", r.query);
                m.put("form", r.form);
                m.put("body", r.bodyText());
                return Reply.json(Json.of(m));
            }
        });
        // the request line as plain text: "GET /echo/text?a=1"
        server.route("/echo/text", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.text(r.method + " " + r.path + (r.rawQuery == null ? "" : "?" + r.rawQuery));
            }
        });
        // a PNG of w x h pixels (default 4 x 3) in one colour (hex rrggbb, default 3366cc)
        server.route("/image", new Endpoint() {
            @Override
            public Reply handle(Request r) throws IOException {
                int w = intParam(r, "w", 4);
                int h = intParam(r, "h", 3);
                String color = r.param("color") == null ? "3366cc" : r.param("color");
                return Reply.bytes("image/png", png(w, h, Integer.parseInt(color, 16)));
            }
        });
        // a download of `size` bytes (default 4096) whose content follows from `name`
        server.route("/file", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                String name = r.param("name") == null ? "file.bin" : r.param("name");
                return Reply.bytes("application/octet-stream", fileBytes(name, intParam(r, "size", 4096)))
                        .header("Content-Disposition", "attachment; filename=\"" + name + "\"");
            }
        });
        // multipart/form-data: the text fields and, per file, its name, size and md5
        server.route("/upload", new Endpoint() {
            @Override
            public Reply handle(Request r) throws Exception {
                if (r.parts.isEmpty()) {
                    return Reply.status(400, "multipart/form-data expected");
                }
                Map<String, Object> fields = new LinkedHashMap<String, Object>();
                List<Object> files = new ArrayList<Object>();
                for (Request.Part p : r.parts) {
                    if (p.filename == null) {
                        fields.put(p.name, p.text());
                    } else {
                        Map<String, Object> f = new LinkedHashMap<String, Object>();
                        f.put("field", p.name);
                        f.put("filename", p.filename);
                        f.put("size", p.data.length);
                        f.put("md5", md5(p.data));
                        files.add(f);
                    }
                }
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("status", 1);
                m.put("fields", fields);
                m.put("files", files);
                return Reply.json(Json.of(m));
            }
        });
        // a server error with the given status code (default 500)
        server.route("/status", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                int code = intParam(r, "code", 500);
                return Reply.status(code, "status " + code);
            }
        });
        // a reply cut off in the middle
        server.route("/broken", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.broken("{\"status\":1,\"data\":\"" + r.path);
            }
        });
    }

    static int intParam(Request r, String name, int def) {
        String v = r.param(name);
        return v == null ? def : Integer.parseInt(v);
    }

    static byte[] fileBytes(String name, int size) {
        byte[] data = new byte[size];
        int seed = name.hashCode();
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (seed + i * 31);
        }
        return data;
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A w x h RGB PNG filled with one colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                z.write((rgb >> 16) & 0xff);
                z.write((rgb >> 8) & 0xff);
                z.write(rgb & 0xff);
            }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
