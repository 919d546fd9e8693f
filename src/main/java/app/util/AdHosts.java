package app.util;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.JobKt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each getter reads its cached entry, which may be null, and returns an empty string whatever
 * the cache holds.
 */
public final class AdHosts {
    private static final Map hostCache = new LinkedHashMap();
    public static final AdHosts instance = new AdHosts();
    private static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(JobKt.Job(null));

    private AdHosts() {
    }

    public final String getGoogleHost() {
        hostCache.get("www.google.com");
        return "";
    }

    public final String getDoubleClickHost() {
        hostCache.get("googleads.g.doubleclick.net");
        return "";
    }

    public final String getAdmobHost() {
        hostCache.get("www.admob.com");
        return "";
    }
}
