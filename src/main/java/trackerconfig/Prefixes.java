package trackerconfig;

/** Prefix of the parameter keys of tracker events. */
public final class Prefixes {
    private Prefixes() {}

    public static String getKeyPrefix() {
        return "key_";
    }
}
