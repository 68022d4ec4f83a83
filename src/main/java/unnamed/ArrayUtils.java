package unnamed;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yzmg.beantwo.AdIdBean;

/**
 * 字符串、参数和地址的小工具。
 * 参数按原样拼接，不做 url 编码：需要编码的值由调用者先编码（如 CommentActivity）。
 */
public class ArrayUtils {

    /** 日志用：参数数组的文字形式，null 为 "null" */
    public static String arrayToString(Object[] args) {
        return Arrays.toString(args);
    }

    /**
     * 把参数接到地址后：url?k=v&k2=v2；地址已带 "?" 时用 "&" 接上。参数为空时只有地址。
     */
    public static StringBuilder buildUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        if (params == null || params.isEmpty()) {
            return sb;
        }
        boolean first = sb.indexOf("?") < 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(first ? "?" : "&");
            first = false;
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb;
    }

    public static StringBuilder appendParams(String url, Map<String, String> params) {
        return buildUrl(url, params);
    }

    /** 表单正文 k=v&k2=v2，没有参数时为 null */
    public static String mapToString(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        return buildUrl("", params).substring(1);
    }

    /**
     * 地址中 "?" 之后（不含 "#" 之后）的参数；没有 "?" 时把整个字符串当作 k=v&... 解析。
     * 值按原样返回，不做 url 解码。
     */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (url == null) {
            return map;
        }
        String query = url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        int q = query.indexOf('?');
        if (q >= 0) {
            query = query.substring(q + 1);
        } else if (query.indexOf('=') < 0) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    public static Map<String, String> parseQuery(String url) {
        return parseUrlParams(url);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 是否为 sdk 广告位列表里的插屏广告位（类型 "21"）的 id。
     */
    public static boolean isValid(String adid) {
        List<AdIdBean> list = AdSdkManager.getAdIdList();
        if (adid == null || list == null) {
            return false;
        }
        for (AdIdBean bean : list) {
            if ("21".equals(bean.getType()) && adid.equals(bean.getAdid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用值依次填充模板里的 %s（String.format 规则，模板中的百分号写作 %%）。
     */
    public static String format(String template, String... values) {
        if (template == null) {
            return null;
        }
        return String.format(template, (Object[]) values);
    }

    public static String formatScript(String template, String... values) {
        return format(template, values);
    }

    /**
     * 服务器返回的用户文字：还原 JsonUtils.encode 的转义，再把 [表情] 换成表情图片。
     */
    public static CharSequence decodeContent(String content) {
        if (content == null) {
            return "";
        }
        return EmojiManager.getInstance().buildSpannable(unescape(content));
    }

    public static CharSequence formatContent(String content) {
        return decodeContent(content);
    }

    public static CharSequence parseEmoji(String content) {
        return decodeContent(content);
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char n = s.charAt(i + 1);
            if (n == 'u' && i + 5 < s.length()) {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 5;
                    continue;
                } catch (NumberFormatException e) {
                    sb.append(c);
                    continue;
                }
            }
            switch (n) {
                case 'n':
                    sb.append('\n');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case '"':
                case '\\':
                case '/':
                    sb.append(n);
                    break;
                default:
                    sb.append(c).append(n);
            }
            i++;
        }
        return sb.toString();
    }
}
