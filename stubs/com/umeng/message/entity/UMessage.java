/*
 * Stand-in for the Umeng push SDK's UMessage (not served by any registry): a received push message with
 * the fields the app reads: the URL or activity to open and the extra key/value pairs.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    public String url;
    public String activity;
    public Map<String, String> extra;
}
