package app.res;

import radio.fm.live.online.podcasts.player.free.podio.R;

/**
 * The attribute sets that custom views read by index (see res/values/attrs_foundation.xml).
 * PlayStateView: 0 radius. SettingsItemView: 0 value image, 1 its tint, 2 checked, 3 description,
 * 4 view type, 5 show image, 6 title, 7 value text.
 */
public final class StyleableIds {
    public static final int[] PlayStateView = R.styleable.PlayStateView;
    public static final int[] SettingsItemView = R.styleable.SettingsItemView;

    private StyleableIds() {
    }
}
