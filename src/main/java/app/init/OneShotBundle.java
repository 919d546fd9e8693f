/*
 * Holds string values in a private Bundle. Each value can be read once through consume, which
 * returns it and removes its key. put, contains and remove work directly on the same Bundle.
 */
package app.init;

import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class OneShotBundle {
    private final Bundle bundle = new Bundle();

    public final boolean contains(String key) {
        return bundle.containsKey(key);
    }

    /**
     * Reads and then removes the key, so a second call returns defaultValue. The default is also
     * returned when the key is missing or holds null.
     */
    public final String consume(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        String value = bundle.getString(key, defaultValue);
        remove(key);
        return value;
    }

    public final void put(String key, String value) {
        bundle.putString(key, value);
    }

    public final void remove(String key) {
        bundle.remove(key);
    }

    @Override
    public String toString() {
        return "OneShotBundle:" + bundle;
    }
}
