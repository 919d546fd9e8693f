/*
 * A single holder, created when the class loads, for the API base URL and the app id, device id,
 * locale, user id and version values. One init call sets them all; until then every field is null
 * or zero.
 */
package network;

import android.content.Context;

/** Holds the app's API host and the identity sent with its requests. */
public final class ApiClient {
    private static final ApiClient instance = new ApiClient();
    private Context context;
    private String baseUrl;
    private String appId;
    private String deviceId;
    private String locale;
    private String userId;
    private int versionCode;
    private String versionName;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    public void init(Context context, String baseUrl, String appId, String deviceId, String locale, String userId,
                     int versionCode, String versionName) {
        // Only the application context is kept, so this lasting object holds no Activity; a null
        // context throws here.
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
        this.appId = appId;
        this.deviceId = deviceId;
        this.locale = locale;
        this.userId = userId;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
