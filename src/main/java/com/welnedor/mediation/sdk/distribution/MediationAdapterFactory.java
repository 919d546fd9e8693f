package com.welnedor.mediation.sdk.distribution;

import java.lang.reflect.Constructor;

/**
 * Makes the adapter for a platform and ad type. Platform 1 is AdMob; 122 is the reserve entry,
 * served by the same AdMob formats.
 */
public final class MediationAdapterFactory {
    public static final int PLATFORM_ADMOB = 1;
    public static final int PLATFORM_RESERVE = 122;

    private MediationAdapterFactory() {}

    public static MediationAdapter getAdapterInstance(String positionCode, int platform, String type) {
        if (platform != PLATFORM_ADMOB && platform != PLATFORM_RESERVE) {
            return null;
        }
        String className;
        switch (type == null ? "" : type) {
            case "banner": className = "AdmobBanner"; break;
            case "interstitial": className = "AdmobInterstitial"; break;
            case "splash": className = "AdmobSplash"; break;
            case "native": className = "AdmobNativeExpress"; break;
            case "reward": className = "AdmobRewardVideo"; break;
            default: return null;
        }
        try {
            // The adapters are package-private in the adapter package.
            Class<?> c = Class.forName("com.welnedor.mediation.sdk.adapter." + className);
            Constructor<?> ctor = c.getDeclaredConstructor(int.class, String.class, String.class, String.class);
            ctor.setAccessible(true);
            return (MediationAdapter) ctor.newInstance(platform, "admob", positionCode, type);
        } catch (ReflectiveOperationException e) {
            MediationAds.e(e, "create adapter %s failure", className);
            return null;
        }
    }
}
