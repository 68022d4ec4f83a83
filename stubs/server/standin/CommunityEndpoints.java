package server.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Sign-in by SMS code, user profiles and the community ("兴趣圈") of the app's server: send-code,
 * login, user-info, the post lists (newest, hottest, mine; paged), a post's detail, like,
 * comment/reply, delete post, delete comment, publish with pictures, and the pictures themselves.
 * Everything lives in memory for the life of the server; it starts with the users and posts of
 * the data file community.json.
 *
 * The code sent to a number is the one that logs that number in; no SMS leaves this machine:
 * /user/sms?mobile=N shows the last code sent to N (the phone's inbox, for tests and manual runs).
 * A token the server did not give out answers status 2 (login expired).
 */
public class CommunityEndpoints implements Endpoints {

    private static final String EXPIRED = "{\"status\":2,\"message\":\"登录已过期，请重新登录\"}";

    static final class User {
        String uid;
        String username;
        String name;
        String sign;
        String sex;
        String birthMonth;
    }

    static final class Comment {
        String id;
        User author;
        User replyTo;
        String content;
        String addtime;
    }

    static final class Post {
        String id;
        User author;
        String content;
        String addtime;
        List<String> pictures = new ArrayList<String>();
        List<Comment> comments = new ArrayList<Comment>();
        /** Who liked it, in order, with the time. */
        Map<User, String> likes = new LinkedHashMap<User, String>();
    }

    private final Map<String, User> usersById = new HashMap<String, User>();
    private final Map<String, User> usersByName = new HashMap<String, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    /** Newest first. */
    private final List<Post> posts = new ArrayList<Post>();
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private int nextId = 1;

    @Override
    public void register(StandInServer server) {
        try {
            seed(new File(server.dataDir(), "community.json"));
        } catch (Exception e) {
            throw new IllegalStateException("community.json: " + e, e);
        }
        // mobile, appkey, apkname, appname
        server.route("/user/sendcode", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.json(sendCode(r.param("mobile")));
            }
        });
        server.route("/user/sms", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.json(sms(r.param("mobile")));
            }
        });
        // mobile, appkey, apkname, code
        server.route("/user/login", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.json(login(r, r.param("mobile"), r.param("code")));
            }
        });
        // token, userid
        server.route("/user/info", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.json(userInfo(r, r.param("token"), r.param("userid")));
            }
        });
        // order new|hot; token (optional), appKey, apkName, pageSize, page
        server.route("/interest/list", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.json(list(r, false));
            }
        });
        // token (or appKey and apkName when logged out), pageSize, page
        server.route("/interest/mine", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.json(list(r, true));
            }
        });
        // token, id
        server.route("/interest/detail", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.json(detail(r, r.param("token"), r.param("id")));
            }
        });
        // token, id: like, or take the like back
        server.route("/interest/zan", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.json(zan(r.param("token"), r.param("id")));
            }
        });
        // id, content, h_apuid (a reply), token
        server.route("/interest/comment", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.json(comment(r.param("token"), r.param("id"), r.param("content"), r.param("h_apuid")));
            }
        });
        // id, token: one's own post
        server.route("/interest/delete", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.json(deletePost(r.param("token"), r.param("id")));
            }
        });
        // token, id of the comment: one's own comment
        server.route("/interest/discuss/delete", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.json(deleteComment(r.param("token"), r.param("id")));
            }
        });
        // multipart: content, token, imageurl1..n (files)
        server.route("/interest/publish", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                return Reply.json(publish(r));
            }
        });
        // id: a stored picture (PNG or what was uploaded)
        server.route("/interest/img", new Endpoint() {
            @Override
            public Reply handle(Request r) {
                byte[] data = picture(r.param("id"));
                return data == null ? Reply.notFound(r.path + "?id=" + r.param("id")) : Reply.bytes(imageType(data), data);
            }
        });
    }

    // ---- sign-in and users ----

    private synchronized String sendCode(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return status(0, "手机号码格式不正确");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return status(1, "验证码已发送");
    }

    private synchronized String sms(String mobile) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("mobile", mobile);
        m.put("code", codes.get(mobile));
        return Json.of(m);
    }

    private synchronized String login(Request r, String mobile, String code) {
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) {
            return status(0, "验证码错误");
        }
        codes.remove(mobile);
        User user = usersByName.get(mobile);
        if (user == null) {
            user = newUser("u" + (nextId++), mobile, "用户" + mobile.substring(mobile.length() - 4), "", "", "", 0x4fc3f7);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        Map<String, Object> data = userJson(r, user);
        data.put("token", token);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", 1);
        m.put("message", "登录成功");
        m.put("data", data);
        return Json.of(m);
    }

    private synchronized String userInfo(Request r, String token, String userId) {
        if (tokens.get(token) == null) {
            return EXPIRED;
        }
        User user = usersById.get(userId);
        if (user == null) {
            return status(0, "用户不存在");
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", 1);
        m.put("message", "");
        m.put("data", userJson(r, user));
        return Json.of(m);
    }

    private Map<String, Object> userJson(Request r, User user) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("uid", user.uid);
        m.put("username", user.username);
        m.put("name", user.name);
        m.put("icon", avatar(r, user));
        m.put("sign", user.sign);
        m.put("sex", user.sex);
        m.put("birth_month", user.birthMonth);
        return m;
    }

    private User newUser(String uid, String username, String name, String sign, String sex, String birthMonth, int color) {
        User user = new User();
        user.uid = uid;
        user.username = username;
        user.name = name;
        user.sign = sign;
        user.sex = sex;
        user.birthMonth = birthMonth;
        usersById.put(uid, user);
        usersByName.put(username, user);
        pictures.put("avatar-" + uid, png(48, 48, color));
        return user;
    }

    // ---- posts ----

    private synchronized String list(Request r, boolean mine) {
        String token = r.param("token");
        User me = tokens.get(token);
        if (token != null && me == null) {
            return EXPIRED;
        }
        List<Post> chosen = new ArrayList<Post>();
        for (Post post : posts) {
            if (!mine || post.author == me) {
                chosen.add(post);
            }
        }
        if (!mine && "hot".equals(r.param("order"))) {
            // most likes and comments first; the same number keeps newest first
            Collections.sort(chosen, new Comparator<Post>() {
                @Override
                public int compare(Post a, Post b) {
                    return (b.likes.size() + b.comments.size()) - (a.likes.size() + a.comments.size());
                }
            });
        }
        int pageSize = intParam(r, "pageSize", 10);
        int page = intParam(r, "page", 1);
        List<Object> data = new ArrayList<Object>();
        for (int i = (page - 1) * pageSize; i >= 0 && i < chosen.size() && i < page * pageSize; i++) {
            Post post = chosen.get(i);
            Map<String, Object> m = postJson(r, post);
            m.put("discuss_count", String.valueOf(post.comments.size()));
            m.put("zan_count", String.valueOf(post.likes.size()));
            data.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", 1);
        m.put("message", "");
        m.put("data", data);
        return Json.of(m);
    }

    private Map<String, Object> postJson(Request r, Post post) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", post.id);
        m.put("apuid", post.author.uid);
        m.put("icon", avatar(r, post.author));
        m.put("nickname", post.author.name);
        m.put("addtime", post.addtime);
        m.put("content", post.content);
        List<String> urls = new ArrayList<String>();
        for (String pic : post.pictures) {
            urls.add(pictureUrl(r, pic));
        }
        m.put("imglist", urls);
        return m;
    }

    private synchronized String detail(Request r, String token, String id) {
        User me = tokens.get(token);
        if (me == null) {
            return EXPIRED;
        }
        Post post = findPost(id);
        if (post == null) {
            return status(0, "动态不存在");
        }
        List<Object> comments = new ArrayList<Object>();
        for (Comment c : post.comments) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", c.id);
            m.put("apuid", c.author.uid);
            m.put("name", c.author.name);
            m.put("icon", avatar(r, c.author));
            m.put("addtime", c.addtime);
            m.put("content", c.content);
            m.put("h_uid", c.replyTo == null ? "0" : c.replyTo.uid);
            m.put("h_name", c.replyTo == null ? "" : c.replyTo.name);
            comments.add(m);
        }
        List<Object> likes = new ArrayList<Object>();
        for (Map.Entry<User, String> like : post.likes.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("icon", avatar(r, like.getKey()));
            m.put("nickname", like.getKey().name);
            m.put("addtime", like.getValue());
            likes.add(m);
        }
        Map<String, Object> discuss = new LinkedHashMap<String, Object>();
        discuss.put("count", comments.size());
        discuss.put("data", comments);
        Map<String, Object> zan = new LinkedHashMap<String, Object>();
        zan.put("count", likes.size());
        zan.put("data", likes);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("msg_info", postJson(r, post));
        data.put("discuss", discuss);
        data.put("zan", zan);
        data.put("is_zan", post.likes.containsKey(me) ? 1 : 0);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", 1);
        m.put("message", "");
        m.put("data", data);
        return Json.of(m);
    }

    private synchronized String zan(String token, String id) {
        User me = tokens.get(token);
        if (me == null) {
            return EXPIRED;
        }
        Post post = findPost(id);
        if (post == null) {
            return status(0, "动态不存在");
        }
        if (post.likes.remove(me) != null) {
            return status(1, "已取消点赞");
        }
        post.likes.put(me, now());
        return status(1, "点赞成功");
    }

    private synchronized String comment(String token, String id, String content, String replyToUid) {
        User me = tokens.get(token);
        if (me == null) {
            return EXPIRED;
        }
        Post post = findPost(id);
        if (post == null) {
            return status(0, "动态不存在");
        }
        if (content == null || content.trim().isEmpty()) {
            return status(0, "评论内容不能为空");
        }
        Comment c = new Comment();
        c.id = String.valueOf(nextId++);
        c.author = me;
        c.content = content;
        c.addtime = now();
        if (replyToUid != null && !replyToUid.isEmpty()) {
            c.replyTo = usersById.get(replyToUid);
            if (c.replyTo == null) {
                return status(0, "回复的用户不存在");
            }
        }
        post.comments.add(c);
        return status(1, "评论成功");
    }

    private synchronized String deletePost(String token, String id) {
        User me = tokens.get(token);
        if (me == null) {
            return EXPIRED;
        }
        Post post = findPost(id);
        if (post == null) {
            return status(0, "动态不存在");
        }
        if (post.author != me) {
            return status(0, "只能删除自己的动态");
        }
        posts.remove(post);
        return status(1, "删除成功");
    }

    private synchronized String deleteComment(String token, String id) {
        User me = tokens.get(token);
        if (me == null) {
            return EXPIRED;
        }
        for (Post post : posts) {
            for (Comment c : post.comments) {
                if (c.id.equals(id)) {
                    if (c.author != me) {
                        return status(0, "只能删除自己的评论");
                    }
                    post.comments.remove(c);
                    return status(1, "删除成功");
                }
            }
        }
        return status(0, "评论不存在");
    }

    private synchronized String publish(Request r) {
        User me = tokens.get(r.param("token"));
        if (me == null) {
            return EXPIRED;
        }
        String content = r.param("content");
        if (content == null || content.trim().isEmpty()) {
            return status(0, "发表内容不能为空");
        }
        Post post = new Post();
        post.id = String.valueOf(nextId++);
        post.author = me;
        post.content = content;
        post.addtime = now();
        // imageurl1, imageurl2, ... in their number order
        List<Request.Part> files = new ArrayList<Request.Part>();
        for (Request.Part part : r.parts) {
            if (part.filename != null && part.name.startsWith("imageurl")) {
                files.add(part);
            }
        }
        Collections.sort(files, new Comparator<Request.Part>() {
            @Override
            public int compare(Request.Part a, Request.Part b) {
                return number(a.name) - number(b.name);
            }
        });
        for (Request.Part part : files) {
            String pic = "p" + (nextId++);
            pictures.put(pic, part.data);
            post.pictures.add(pic);
        }
        posts.add(0, post);
        return status(1, "发表成功");
    }

    private synchronized byte[] picture(String id) {
        return id == null ? null : pictures.get(id);
    }

    private Post findPost(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        return null;
    }

    // ---- the data file ----

    /**
     * community.json: {"users":[{uid, username, name, sign, sex, birth_month, color}],
     * "posts":[{uid, content, addtime, pictures:[colour...], likes:[uid...],
     * comments:[{uid, content, reply_to}]}]}, posts newest first; colours are rrggbb.
     */
    private void seed(File file) throws Exception {
        if (!file.isFile()) {
            return;
        }
        JSONObject root = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONArray users = root.getJSONArray("users");
        for (int i = 0; users != null && i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            newUser(u.getString("uid"), u.getString("username"), u.getString("name"), u.getString("sign"),
                    u.getString("sex"), u.getString("birth_month"), Integer.parseInt(u.getString("color"), 16));
        }
        JSONArray list = root.getJSONArray("posts");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject p = list.getJSONObject(i);
            Post post = new Post();
            post.id = String.valueOf(nextId++);
            post.author = usersById.get(p.getString("uid"));
            post.content = p.getString("content");
            post.addtime = p.getString("addtime");
            JSONArray pics = p.getJSONArray("pictures");
            for (int j = 0; pics != null && j < pics.size(); j++) {
                String pic = "p" + (nextId++);
                pictures.put(pic, png(120, 90, Integer.parseInt(pics.getString(j), 16)));
                post.pictures.add(pic);
            }
            JSONArray likes = p.getJSONArray("likes");
            for (int j = 0; likes != null && j < likes.size(); j++) {
                post.likes.put(usersById.get(likes.getString(j)), post.addtime);
            }
            JSONArray comments = p.getJSONArray("comments");
            for (int j = 0; comments != null && j < comments.size(); j++) {
                JSONObject c = comments.getJSONObject(j);
                Comment comment = new Comment();
                comment.id = String.valueOf(nextId++);
                comment.author = usersById.get(c.getString("uid"));
                comment.replyTo = c.getString("reply_to") == null ? null : usersById.get(c.getString("reply_to"));
                comment.content = c.getString("content");
                comment.addtime = post.addtime;
                post.comments.add(comment);
            }
            posts.add(post);
        }
    }

    // ---- helpers ----

    private static String status(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", status);
        m.put("message", message);
        return Json.of(m);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static int intParam(Request r, String name, int def) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (Exception e) {
            return def;
        }
    }

    private static int number(String name) {
        try {
            return Integer.parseInt(name.substring("imageurl".length()));
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    private static String avatar(Request r, User user) {
        return pictureUrl(r, "avatar-" + user.uid);
    }

    private static String pictureUrl(Request r, String id) {
        return "http://" + r.header("Host") + "/interest/img?id=" + id;
    }

    private static String imageType(byte[] data) {
        if (data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "image/png";
    }

    private static byte[] png(int w, int h, int rgb) {
        try {
            return NetEndpoints.png(w, h, rgb);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
