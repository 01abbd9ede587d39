// Stand-in for the regional statistics SDK: records what it is given; sends nothing.
package com.example.sdk.statisticssdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticsMainInit {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void SDKInit(String areaId, String deviceId, String appVersion, String ip, String netType) {
        calls.add("SDKInit " + areaId + "|" + deviceId + "|" + appVersion + "|" + ip + "|" + netType);
    }

    public static void appStart(String channel, String column) {
        calls.add("appStart " + channel + "|" + column);
    }

    public static void appLogin(String userId) {
        calls.add("appLogin " + userId);
    }

    public static void appStop() {
        calls.add("appStop");
    }

    public static void searchLog(String userId, String keyword) {
        calls.add("searchLog " + userId + "|" + keyword);
    }

    public static void shareLog(String userId, String title, String url, int statCode) {
        calls.add("shareLog " + userId + "|" + title + "|" + url + "|" + statCode);
    }

    public static void newsInfoCollect(String userId, String title, String url, String kind) {
        calls.add("newsInfoCollect " + userId + "|" + title + "|" + url + "|" + kind);
    }
}
