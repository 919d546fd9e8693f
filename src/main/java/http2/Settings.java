/*
 * Keeps ten integer settings in an array indexed by id, with a bitmask in which bit id records
 * whether that id was set. The getters for specific ids return a default when their bit is clear.
 * merge copies every set entry from another Settings over this one.
 */
package http2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Settings
{
    public static final Companion Companion = new Companion(null);
    // Bit i is set when values[i] holds a value.
    private int flags;
    private final int[] values = new int[10];

    public final int get(int id) {
        return values[id];
    }

    public final int getHeaderTableSize() {
        return (flags & 2) != 0 ? values[1] : -1;
    }

    public final int getInitialWindowSize() {
        // Id 7 uses mask 0x80, which is 1 << 7; when it is unset the result is 65535.
        return (flags & 0x80) != 0 ? values[7] : 65535;
    }

    public final int getMaxConcurrentStreams() {
        return (flags & 0x10) != 0 ? values[4] : Integer.MAX_VALUE;
    }

    public final int getMaxFrameSize(int defaultValue) {
        return (flags & 0x20) != 0 ? values[5] : defaultValue;
    }

    public final boolean isSet(int id) {
        return (1 << id & flags) != 0;
    }

    public final void merge(Settings other) {
        for (int id = 0; id < 10; id++) {
            if (other.isSet(id)) {
                set(id, other.get(id));
            }
        }
    }

    public final Settings set(int id, int value) {
        // Ids outside 0 to 9 are ignored here, but get does no such check and throws for them.
        if (id >= 0 && id < values.length) {
            flags = 1 << id | flags;
            values[id] = value;
        }
        return this;
    }

    public final int size() {
        return Integer.bitCount(flags);
    }
    
    public static final class Companion
    {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
