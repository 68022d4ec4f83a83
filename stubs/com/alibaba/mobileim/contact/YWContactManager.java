package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM chat service's profile fetcher (com.alibaba.mobileim). Plain stand-in. */
public class YWContactManager {

    /** Answers with the profiles held for the users that have one (possibly an empty list). */
    public void fetchUserProfiles(List<String> userIds, IWxCallback callback) {
        List<YWProfileInfo> result = new ArrayList<YWProfileInfo>();
        for (String userId : userIds) {
            YWProfileInfo info = YWContactService.getProfile(userId);
            if (info != null) {
                result.add(info);
            }
        }
        callback.onSuccess(result);
    }
}
