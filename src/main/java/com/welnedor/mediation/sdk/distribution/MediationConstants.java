package com.welnedor.mediation.sdk.distribution;

public final class MediationConstants {
    /** Placeholder: no configuration service here, and no key to read its answer. */
    public static final String CLOUD_CONFIGURATION_URL = "https://mediation-config.example/v1/config/";

    private MediationConstants() {}
}
