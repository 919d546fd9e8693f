/*
 * Supplies, on first use, the view with id rootView inside a permission row; PermissionViewHolder
 * wraps it in a Kotlin lazy so the lookup runs once.
 */
package app.podcast.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import radio.fm.live.online.podcasts.player.free.podio.R;

final class RootViewFactory extends Lambda implements Function0 {
    final View itemView;

    RootViewFactory(View itemView) {

        super(0);
        this.itemView = itemView;

    }

    @Override
    public final View invoke() {
        return itemView.findViewById(R.id.rootView);
    }

}
