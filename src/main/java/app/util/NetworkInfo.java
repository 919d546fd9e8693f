/*
 * Looks up the active network's capabilities in ConnectivityManager and maps its transport to one
 * of the four codes. getNetTypeName turns that code into a lower-case label for analytics.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * The current network as a code (0 none, 1 Wi-Fi, 2 mobile, 3 other) or as a name for analytics.
 */
public final class NetworkInfo {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int OTHER = 3;

    private NetworkInfo() {
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null context or a missing service reports NONE, just like having no active network.
        if (manager == null) {
            return NONE;
        }
        Network network = manager.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : manager.getNetworkCapabilities(network);
        if (caps == null) {
            return NONE;
        }
        // Ethernet counts as WIFI. Testing it before cellular means a network with both transports
        // reports WIFI.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return MOBILE;
        }
        // Any other transport, such as Bluetooth, falls here.
        return OTHER;
    }

    public static String getNetTypeName(Context context) {
        switch (getNetworkType(context)) {
            case WIFI:
                return "wifi";
            case MOBILE:
                return "mobile";
            case OTHER:
                return "other";
            // Also covers NONE, so every code gets a label.
            default:
                return "none";
        }
    }
}
