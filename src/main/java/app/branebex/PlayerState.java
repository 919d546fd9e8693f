package app.branebex;

import k7.EnumEntries;
import k7.EnumEntriesKt;

public enum PlayerState {
    START,
    PAUSE,
    BUFFING;

    /**
     * Built once from values() when the class loads.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
