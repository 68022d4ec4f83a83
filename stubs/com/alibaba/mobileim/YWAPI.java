package com.alibaba.mobileim;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM chat service's entry point (com.alibaba.mobileim, not served by any
 * registry). Plain stand-in: the service is not rebuilt; each user's kit keeps its conversations
 * in memory.
 */
public class YWAPI {

    private static final Map<String, YWIMKit> kits = new HashMap<String, YWIMKit>();

    /** One kit per user and app key, so the same user finds the same conversations again. */
    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = appKey + "/" + userId;
        YWIMKit kit = kits.get(key);
        if (kit == null) {
            kit = new YWIMKit(userId, appKey);
            kits.put(key, kit);
        }
        return kit;
    }
}
