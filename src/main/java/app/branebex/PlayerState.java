/*
 * Lists three playback states; entries holds the constants from values() as a Kotlin enum entry
 * list.
 */
package app.branebex;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlayerState {
    START,
    PAUSE,
    BUFFING;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
