/*
 * Topic subscription that round-trips through a string of the form type&topic&extra. serialize
 * writes a null extra as nothing after the last &. parse maps that back to null, because split
 * drops trailing empty pieces.
 */
package com.dorvirix.push.data;

import android.text.TextUtils;

public class PushSubscribe {

    private int type;
    private String topic;

    public String getTopic() {
        return topic;
    }

    private String extra;

    public PushSubscribe(int type, String topic, String extra) {
        this.type = type;
        this.topic = topic;
        this.extra = extra;
    }

    /**
     * Returns null on empty input, fewer than two pieces or a non-numeric type; "1&news" yields
     * type 1, topic news and extra null.
     */
    public static PushSubscribe parse(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        final String[] args = raw.split("&");
        if (args.length < 2) {
            return null;
        }
        try {
            return new PushSubscribe(Integer.parseInt(args[0]), args[1], args.length == 2 ? null : args[2]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String serialize() {
        return type + "&" + topic + "&" + (extra == null ? "" : extra);
    }
}
