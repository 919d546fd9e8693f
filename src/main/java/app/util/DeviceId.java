/*
 * Provides a per-install identifier: a random UUID string generated once, stored in preferences
 * under app_dev_id, then kept in a static field.
 */
package app.util;

import java.util.UUID;

public abstract class DeviceId {
    private static String deviceId;

    private static String generateId() {
        return UUID.randomUUID().toString();
    }

    private static String loadOrCreateId() {
        String str = readStoredId();
        // A missing or empty stored value counts as absent, so a new id is created and saved in
        // its place.
        if (str == null || str.length() == 0) {
            String str2 = generateId();
            storeId(str2);
            return str2;
        }
        return str;
    }

    public static String getDeviceId() {
        if (deviceId == null) {
            deviceId = loadOrCreateId();
        }
        return deviceId;
    }

    private static String readStoredId() {
        return PreferenceUtil.getString("app_dev_id", null);
    }

    private static void storeId(String str) {
        PreferenceUtil.putString2("app_dev_id", str);
    }
}
