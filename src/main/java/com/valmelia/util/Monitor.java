/*
 * Keeps in-memory statistics and reports them to the log. PageEvent stores a start time for each
 * page id and, on the matching "end", logs the whole seconds in between. CountEvent keeps a
 * running count for each event id. Both are synchronized on the class and share static maps that
 * last for the life of the process. The Get* methods only wrap their arguments in the analytics
 * event types that these two methods log.
 */
package com.valmelia.util;

import android.content.Context;

import com.allyes.analytics.data.message.CountEvent;
import com.allyes.analytics.data.message.PageEvent;

import java.util.HashMap;
import java.util.Map;

import unnamed.LogUtil;

/** Page and event statistics: pages are timed from "start" to "end", events are counted; both go to the log. */
public class Monitor {

    /**
     * Start time in milliseconds for each page id; an entry stays until its "end" arrives.
     */
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    private static final Map<String, Integer> eventCounts = new HashMap<String, Integer>();

    public static PageEvent GetPublicPageEvent(String pageName, String a, String b, String c) {
        return new PageEvent(pageName, a, b, c);
    }

    public static PageEvent GetPrivatePageEvent(String pageName, String a, String b, String c, String d, String e) {
        return new PageEvent(pageName, a, b, c, d, e);
    }

    public static CountEvent GetPublicCountEvent(String name, String value, String a, String url) {
        return new CountEvent(name, value, a, url);
    }

    public static CountEvent GetPrivateCountEvent(String name, String value, String a, String url, String b, String c) {
        return new CountEvent(name, value, a, url, b, c);
    }

    /** action "start" opens the page's timing, "end" closes it and logs the seconds spent. */
    public static synchronized void PageEvent(Context context, String action, String pageId,
                                              PageEvent publicEvent, PageEvent privateEvent) {
        // Actions other than "start" and "end" do nothing.
        if ("start".equals(action)) {
            pageStarts.put(pageId, System.currentTimeMillis());
            LogUtil.log("page start " + pageId + " " + publicEvent);
        } else if ("end".equals(action)) {
            // Removing the entry makes a second "end", or an "end" with no "start", log 0s. A
            // repeated "start" overwrites the earlier time. Example: a start at 10 000 ms and an
            // end at 13 700 ms log 3s, because the division truncates.
            Long start = pageStarts.remove(pageId);
            long seconds = start == null ? 0 : (System.currentTimeMillis() - start) / 1000;
            LogUtil.log("page end " + pageId + " " + seconds + "s " + publicEvent);
        }
    }

    public static synchronized void CountEvent(Context context, String eventId, CountEvent publicEvent,
                                               CountEvent privateEvent) {
        Integer count = eventCounts.get(eventId);
        // The first event of an id counts 1, and counts never reset while the process runs.
        count = count == null ? 1 : count + 1;
        eventCounts.put(eventId, count);
        LogUtil.log("event " + eventId + " #" + count + " " + publicEvent);
    }
}
