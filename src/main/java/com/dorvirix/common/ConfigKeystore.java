package com.dorvirix.common;

/**
 * Would hold the key of the downloaded mediation configuration. This build has no key, so the
 * download cannot be read and the configuration shipped in assets serves.
 */
public class ConfigKeystore {
    public String getAESKey() {
        throw new IllegalStateException("no configuration key in this build");
    }

    public String getAESIv() {
        throw new IllegalStateException("no configuration key in this build");
    }
}
