package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM chat service's contact service (com.alibaba.mobileim.contact). Plain
 * stand-in: the users' profiles (nick, avatar) are the ones a test's own call gives with
 * setProfile; unknown users have none.
 */
public class YWContactService {

    private static final Map<String, YWProfileInfo> profiles = new HashMap<String, YWProfileInfo>();

    /** For tests: the profile the service holds for userId. */
    public static synchronized void setProfile(String userId, String nick, String avatarPath) {
        YWProfileInfo info = new YWProfileInfo();
        info.userId = userId;
        info.nick = nick;
        info.icon = avatarPath;
        profiles.put(userId, info);
    }

    static synchronized YWProfileInfo getProfile(String userId) {
        return profiles.get(userId);
    }

    /** The contact userId, whose name and avatar read the profile held at the time of asking. */
    public static IYWContact contactOf(final String userId) {
        return new IYWContact() {
            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getShowName() {
                YWProfileInfo info = getProfile(userId);
                return info == null ? null : info.nick;
            }

            @Override
            public String getAvatarPath() {
                YWProfileInfo info = getProfile(userId);
                return info == null ? null : info.icon;
            }
        };
    }

    /** Null for a user without a profile. */
    public IYWContact getContactProfileInfo(String userId, String appKey) {
        return getProfile(userId) == null ? null : contactOf(userId);
    }

    /** Lookups always read the current profiles, so there is no cache to refresh. */
    public void notifyContactProfileUpdate() {
    }
}
