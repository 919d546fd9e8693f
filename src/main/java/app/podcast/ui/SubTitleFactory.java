package app.podcast.ui;

import android.view.View;
import android.widget.TextView;

import q7.a_2;
import r7.t_2;

import radio.fm.live.online.podcasts.player.free.podio.R;

/**
 * Looks up the subtitle TextView in the item view; findViewById returns null if the layout lacks
 * it.
 */
final class SubTitleFactory extends t_2 implements a_2 {
    final View itemView;

    SubTitleFactory(View itemView) {

        super(0);
        this.itemView = itemView;

    }

    @Override
    public final TextView invoke() {
        return (TextView)itemView.findViewById(R.id.item_permission_subTitle);
    }

}
