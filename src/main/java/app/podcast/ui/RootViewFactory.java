package app.podcast.ui;

import android.view.View;

import q7.a_2;
import r7.t_2;

import radio.fm.live.online.podcasts.player.free.podio.R;

/**
 * Looks up R.id.rootView in the item view; findViewById returns null if the layout lacks it.
 */
final class RootViewFactory extends t_2 implements a_2 {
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
