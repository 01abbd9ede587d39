// Stand-in for the Umeng push message (the fields the app reads, and what a click opens: after_open is go_app,
// go_url (url), go_activity (activity, with the extra map as Intent extras) or go_custom).
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public String after_open;
    public String url;
    public String activity;
    public Map<String, String> extra;
}
