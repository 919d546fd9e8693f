/*
 * Tracks whether the play bar is shown and tells one registered listener only on real transitions.
 * activate fires onPlayBarShown only when moving from inactive, and deactivate fires
 * onPlayBarHidden only when moving from active, so repeated calls in the same state do nothing.
 * With no listener set the state still changes, just silently. Companion.getInstance lazily builds
 * one shared instance under synchronization, though the public constructor can still create
 * separate instances with their own state.
 */
package app.core;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PlayBarStateHelper {

    private final String tag;
    /**
     * Holds a single listener; setting another replaces it.
     */
    private PlayBarStateChange stateListener;
    /**
     * Starts true, so an activate call before any deactivate fires nothing.
     */
    private boolean active;
    public static final Companion companion;

    public PlayBarStateHelper() {
        this.tag = "PlayBarStateHelper";
        this.active = true;
    }

    public final void setPlayBarStateChange(@NotNull PlayBarStateChange playBarStateChange) {
        Intrinsics.checkNotNullParameter(playBarStateChange, "playBarStateChange");
        this.stateListener = playBarStateChange;
    }

    public final void activate() {
        if (!this.active) {
            this.active = true;
            PlayBarStateChange listener = this.stateListener;
            if (listener != null) {
                listener.onPlayBarShown();
            }
        }

    }

    public final void deactivate() {
        if (this.active) {
            this.active = false;
            PlayBarStateChange listener = this.stateListener;
            if (listener != null) {
                listener.onPlayBarHidden();
            }
        }

    }

    static {
        Companion instance = new Companion((DefaultConstructorMarker)null);
        companion = instance;
    }

    public interface PlayBarStateChange {

        public void onPlayBarShown();

        public void onPlayBarHidden();
    }

    public static final class Companion {

        /**
         * SYNCHRONIZED mode makes the first getInstance across threads create the helper and every
         * later call return that same object.
         */
        private static final Lazy instanceLazy$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, Companion::instanceLazy$lambda$0);

        private Companion() {}

        /**
         * Marker constructor used by the static initializer.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PlayBarStateHelper getInstance() {
            Lazy delegate = instanceLazy$delegate;
            return (PlayBarStateHelper)delegate.getValue();
        }

        private static final PlayBarStateHelper instanceLazy$lambda$0() {
            return new PlayBarStateHelper();
        }
    }
}
