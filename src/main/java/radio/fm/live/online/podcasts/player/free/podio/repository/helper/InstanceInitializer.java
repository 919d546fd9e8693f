/*
 * Supplies the factory that the lazy singleton in NewDiskCacheHelper calls on first access; invoke
 * builds a helper through the marker constructor, which only forwards to the private one.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.helper;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

final class InstanceInitializer extends Lambda<NewDiskCacheHelper> implements Function0<NewDiskCacheHelper> {
    public static final InstanceInitializer INSTANCE = new InstanceInitializer();

    InstanceInitializer() {
        super(0);
    }

    @Override
    public final NewDiskCacheHelper invoke() {
        return new NewDiskCacheHelper((DefaultConstructorMarker) null);
    }
}
