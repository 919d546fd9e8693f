/*
 * Maps a page type from 0 to 4 to a new car mode page fragment and attaches the caller's Bundle as
 * its arguments.
 */
package ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class FragmentFactory
{
    public static Fragment createPage(int type, Bundle args)
    {
        Fragment r;
        switch (type) {
        case 0:
            r = new PlayingListFragment();
            break;
        case 1:
            r = new LocalRadioListFragment();
            break;
        case 2:
            r = new OnlineRadioListFragment();
            break;
        case 3:
            r = new RecommendPodcastFragment();
            break;
        case 4:
            r = new LocalEpisodeListFragment();
            break;
        default:
            // Any other type returns null, and the caller must handle that.
            r = null;
        }
        if (r != null && args != null) {
            // The page gets the whole Bundle, so keys such as list_type reach it as well.
            r.setArguments(args);
        }
        return r;
    }
}
