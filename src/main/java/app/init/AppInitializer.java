/*
 * Runs application start-up. It brings up ads, analytics, local experiment config, push, logging
 * and the network client in a fixed order, then syncs the user session and turns on Crashlytics
 * collection. The analytics step registers two adapters before starting the SDK, then fetches the
 * App Set ID asynchronously and hands it to the default adapter through a callback. The push step
 * waits for a token, then reports it, stores it and resets the topic subscriptions.
 */
package app.init;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvirix.push.data.PushSubscribe;
import com.welnedor.analytics.superlabanalytics.AnalyticsTracker2;
import com.welnedor.mediation.sdk.distribution.InitializationCallback;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import adapters.DefaultAdapter;
import analytics.AnalyticsPlatform;
import analytics.AnalyticsSdk;
import app.core.AnalyticsTracker;
import app.core.UserSessionManager;
import app.util.DeviceId;
import app.util.LanguageHelper;
import experiment.ExperimentConfig;
import logging.LogSdk;
import network.ApiClient;
import com.dorvirix.push.PushManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.AdManager;

public final class AppInitializer {
    public static final AppInitializer INSTANCE = new AppInitializer();

    private AppInitializer() {
    }

    /**
     * Calls the two repository singletons only so that they get created now.
     */
    public static final void initRepositories(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        PlayManager.getInstance();
        PlaylistRepository.getInstance(application);
    }

    /**
     * The steps run in the order written. The session sync and the Crashlytics switch come only
     * after every SDK init call has returned.
     */
    public static final void init(Application context) {
        Intrinsics.checkNotNullParameter(context, "context");
        AppInitializer initializer = INSTANCE;
        initializer.initAds(context);
        initializer.initAnalytics(context);
        initializer.initLocalData();
        initializer.initPush(context);
        initializer.initLogSdk(context);
        initializer.initNetworkSdk(context);
        UserSessionManager.Companion.getInstance().syncUserInfo();
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    private final void initAds(Application application) {
        // The callback handles success and failure the same way, so a failed ad init does not stop
        // the rest of start-up.
        AdManager.init(application, new SdkInitCallback(), 10000L);
    }

    private final void initAnalytics(Application application) {
        // The setting app.backend.url points the analytics upload at that host.
        String backend = System.getProperty("app.backend.url");
        // The upload URL is the backend setting with "/log" appended, so a setting B becomes B +
        // "/log". Without the setting, the built-in default host is used.
        AnalyticsPlatform tracker = new AnalyticsTracker2.Builder()
                .withAppKey("YOUR_APP_ID")
                .withUrl(backend != null ? backend + "/log" : "https://stat.radio-app.example/log")
                .withChannel(RadioApp.getInstance().getChannel())
                .withVersionCode((long) RadioApp.getInstance().getVersionCode())
                .withVersionName(RadioApp.getInstance().getVersionName())
                .withLanguage(LanguageHelper.getLanguage()).build();
        // Both adapters are added before init and start, so the SDK knows them when it starts.
        AnalyticsSdk.getInstance().addAdapter(tracker);
        AnalyticsPlatform config = new DefaultAdapter.Builder().build();
        Intrinsics.checkNotNullExpressionValue(config, "build(...)");
        AnalyticsSdk.getInstance().addAdapter(config);
        AnalyticsSdk.getInstance().init(application.getApplicationContext());
        AnalyticsSdk.getInstance().start(application.getApplicationContext());
        // The App Set ID arrives later on a task callback, so the default adapter may get it after
        // the SDK has already started.
        registerAppSetId(application, config);
        String deviceId = DeviceId.getDeviceId();
        Log.d("SPush", "deviceId = " + deviceId);
        AnalyticsSdk.getInstance().setDeviceId(deviceId);
    }

    private final void initPush(Application application) {
        PushManager.init(application);
        // The token arrives asynchronously, and onPushTokenReceived runs only on success.
        PushManager.getToken((OnSuccessListener<String>) token -> onPushTokenReceived(token));
    }

    /**
     * Unsubscribes every topic that starts with "language_", then subscribes to the topic for the
     * current language. For example, a device on "language_de" whose language is now "fr" leaves
     * "language_de" and joins "language_fr". The current language's topic is also removed and then
     * added back. Topics are collected into removedList first so that unsubscribing does not
     * happen while the subscription list is being looped over. A null subscription list removes
     * nothing.
     */
    private static final void onPushTokenReceived(String token) {
        // Удаляем подписки на язык
        ArrayList<String> removedList = new ArrayList<String>();
        ArrayList<PushSubscribe> pushSubscribes = PushManager.getSubscriptions();
        if (pushSubscribes != null) {
            for (PushSubscribe item : pushSubscribes) {
                String topic = item.getTopic();
                Intrinsics.checkNotNullExpressionValue(topic, "getTopic(...)");
                if (topic.startsWith("language_")) {
                    removedList.add(item.getTopic());
                }
            }
        }
        for (String item : removedList) {
            PushManager.unsubscribe(item, null);
        }

        // A null token throws here, before it is reported, stored or used for subscriptions.
        Intrinsics.checkNotNull(token);
        AnalyticsTracker.reportPushToken(token);
        // Saves the token in the default MMKV store under key_firebase_token.
        MMKV.defaultMMKV().encode("key_firebase_token", token);

        PushManager.subscribe("channel_gp", null, null);
        // Version code 42 gives the topic "version_42".
        PushManager.subscribe("version_" + RadioApp.getInstance().getVersionCode(), null, null);
        PushManager.subscribe("language_" + LanguageHelper.getLanguage(), null, null);
    }

    private final void initLogSdk(Application application) {
        LogSdk.init(application, false);
    }

    private final void initNetworkSdk(Application application) {
        ApiClient.getInstance().init(application, "https://api.radio-app.example", "YOUR_APP_ID", DeviceId.getDeviceId(), LanguageHelper.getLocale(), null, RadioApp.getInstance().getVersionCode(), RadioApp.getInstance().getVersionName());
    }

    private final void initLocalData() {
        ExperimentConfig.INSTANCE.init();
    }

    /**
     * Requests the App Set ID and passes a successful result to AppSetIdCallback, which stores it
     * on the given adapter. A failed task has no listener, so nothing is stored.
     */
    private final void registerAppSetId(Application application, final AnalyticsPlatform config) {
        AppSetIdClient client = AppSet.getClient(application);
        Intrinsics.checkNotNullExpressionValue(client, "getClient(...)");
        Task<AppSetIdInfo> task = client.getAppSetIdInfo();
        Intrinsics.checkNotNullExpressionValue(task, "getAppSetIdInfo(...)");
        AppSetIdCallback handler = new AppSetIdCallback(config);
        task.addOnSuccessListener(result -> invokeCallback(handler, result));
    }

    /**
     * Adapts the Kotlin Function1 to the task's success listener by invoking it with the result.
     */
    private static final void invokeCallback(Function1 tmp0, Object p0) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(p0);
    }

    /**
     * Kotlin one-argument lambda, which is why it calls super(1). invoke casts its argument to
     * AppSetIdInfo, stores the ID on the captured adapter and returns Unit.
     */
    private static final class AppSetIdCallback extends Lambda implements Function1 {
        final AnalyticsPlatform config;

        AppSetIdCallback(AnalyticsPlatform config) {
            super(1);
            this.config = config;
        }

        public final void storeAppSetId(AppSetIdInfo appSetIdInfo) {
            String id = appSetIdInfo.getId();
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            config.setAppSetId(id);
        }

        @Override
        public Object invoke(Object object) {
            storeAppSetId((AppSetIdInfo) object);
            return Unit.INSTANCE;
        }
    }

    /**
     * onFailure delegates to onSuccess, which is empty, so neither outcome does anything.
     */
    private static final class SdkInitCallback implements InitializationCallback {
        @Override
        public void onSuccess() {
            // Инициализация успешна
        }

        @Override
        public void onFailure(String error) {
            onSuccess();
        }
    }
}
