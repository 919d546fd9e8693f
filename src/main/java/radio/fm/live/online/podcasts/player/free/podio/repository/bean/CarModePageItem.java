/*
 * Holds a car-mode page's type, icon and title ints plus a Bundle of arguments.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import android.os.Bundle;

public class CarModePageItem {
    public int type;
    public int icon;
    public int title;
    public Bundle args;
}
