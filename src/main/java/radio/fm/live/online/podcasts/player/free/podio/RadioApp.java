/*
 * Application subclass that holds the process-wide instance, runs startup initialization in
 * onCreate, and lazily reads and caches package metadata: the manifest channel, the version code
 * and the version name. onCreate publishes the instance before any initializer runs and connects
 * billing. It then wraps the existing default uncaught-exception handler in a
 * DeliveryExceptionHandler. The caches are plain fields filled on first use, so a failed lookup
 * leaves them unset and the next call tries again.
 */
package radio.fm.live.online.podcasts.player.free.podio;

import pro.ProStatus;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welnedor.mediation.sdk.distribution.ActivityApplication;
import com.tencent.mmkv.MMKV;

import app.init.AppInitializer;
import app.init.OneShotBundle;

import app.core.DeliveryExceptionHandler;

public class RadioApp extends ActivityApplication {

    /**
     * Assigned in onCreate, so it is null until the application has been created.
     */
    public static RadioApp instance;

    public static RadioApp getInstance() {
        return instance;
    }

    public static RadioApp getApp() {
        return instance;
    }

    private String versionNameCache = null;
    private String channelName = null;

    /**
     * Zero means not yet read, so a real version code of 0 or a failed lookup is queried again on
     * every call.
     */
    private int versionCodeCache;

    /**
     * Reads the "UMENG_CHANNEL" manifest meta-data as text, whether it is stored as a string or an
     * int. If the lookup throws, it retries the key as an int and keeps its decimal text. A null
     * result is not cached, so the lookup repeats
     * on the next call.
     */
    public String getChannel() {
        if (channelName == null) {
            try {
                PackageManager packageManager = getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                Object channelValue = applicationInfo.metaData.get("UMENG_CHANNEL");
                channelName = channelValue == null ? null : String.valueOf(channelValue);
            } catch (Exception e) {
                try {
                    PackageManager packageManager = getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
                    channelName = String.valueOf(applicationInfo.metaData.getInt("UMENG_CHANNEL"));
                } catch (PackageManager.NameNotFoundException ee) {
                    ee.printStackTrace();
                }
            }
        }
        return channelName;
    }


    private OneShotBundle appComponent;

    /**
     * Synchronized so that concurrent first calls still create a single OneShotBundle, which every
     * later call returns.
     */
    public synchronized OneShotBundle getComponent() {
        if (appComponent == null) {
            appComponent = new OneShotBundle();
        }
        return appComponent;
    }

    public int getVersionCode() {
        if (versionCodeCache == 0) {
            PackageManager manager = getPackageManager();
            if (manager == null) {
                versionCodeCache = 0;
            } else {
                try {
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                    versionCodeCache = info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    versionCodeCache = 0;
                }
            }
        }
        return versionCodeCache;
    }

    public final String getVersionName() {
        // Null marks the cache as empty, so a missing name or a failed lookup repeats the query on
        // the next call.
        if (versionNameCache == null) {
            PackageManager manager = getPackageManager();
            if (manager == null) {
                versionNameCache = null;
            } else {
                try {
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                    versionNameCache = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    versionNameCache = null;
                }
            }
        }
        return versionNameCache;
    }

    /**
     * Any exception from the lookup, such as an unknown package name, is logged and reported as
     * false.
     */
    public boolean isAppInstalled(String url) {
        try {
            PackageInfo packageInfo;
            packageInfo = this.getPackageManager().getPackageInfo(url, 0);
            return packageInfo != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers so that getInstance and getApp already return this object
        // while they run.
        instance = this;
        MMKV.initialize(this);
        AppInitializer.init(this);
        AppInitializer.initRepositories(this);
        // The pro state comes only from the purchases that the billing connection reports.
        ProStatus.init(this);
        // The billing connection is started only after ProStatus has been initialised with this
        // context.
        ProStatus.getBillingManager().startConnection();

        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // fails fast when no default handler is installed
        current.getClass();
        // The handler found above is passed to DeliveryExceptionHandler before the new handler
        // replaces the process default.
        Thread.setDefaultUncaughtExceptionHandler(new DeliveryExceptionHandler(current));
    }

}
