/*
 * Finds the permission row's title TextView when invoked; it backs PermissionViewHolder's lazy
 * title view, so the lookup happens once per holder.
 */
package app.podcast.ui;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import radio.fm.live.online.podcasts.player.free.podio.R;

final class TitleFactory extends Lambda implements Function0 {
    final View itemView;

    TitleFactory(View itemView) {

        super(0);
        this.itemView = itemView;

    }

    @Override
    public final TextView invoke() {
        return (TextView)itemView.findViewById(R.id.item_permission_title);
    }

}
