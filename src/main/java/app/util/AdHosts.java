package app.util;

import app.dispatch.l0_2;
import app.dispatch.m0_2;
import app.dispatch.z1_2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each getter passes its cached entry, which may be null, to c_2.a and returns an empty string
 * whatever the cache holds.
 */
public final class AdHosts {
    private static final Map hostCache = new LinkedHashMap();
    public static final AdHosts instance = new AdHosts();
    private static final l0_2 scope = m0_2.a(z1_2.b(null, 1, null));

    private AdHosts() {
    }

    public final String getGoogleHost() {
        android.support.v4.media.session.c_2.a(hostCache.get("www.google.com"));
        return "";
    }

    public final String getDoubleClickHost() {
        android.support.v4.media.session.c_2.a(hostCache.get("googleads.g.doubleclick.net"));
        return "";
    }

    public final String getAdmobHost() {
        android.support.v4.media.session.c_2.a(hostCache.get("www.admob.com"));
        return "";
    }
}
