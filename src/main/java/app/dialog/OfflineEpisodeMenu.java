/*
 * A popup menu of actions for one media item, anchored to a view. The constructor inflates the
 * menu and hides the collect entry when the mode argument is 4. setItem then supplies the item and
 * a remove callback, and clicks do nothing until it has been called. Each action goes to
 * PlayManager, PlaylistMenu or IntentHelper and is reported to AnalyticsTracker with the source
 * string.
 */
package app.dialog;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import app.core.AnalyticsTracker;
import app.util.IntentHelper;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

public class OfflineEpisodeMenu extends PopupMenu {
  private final String source;
  
  private MediaItem item;
  
  private View.OnClickListener removeListener;
  
  private void inflateMenu(FragmentActivity paramFragmentActivity, int paramInt) {
    Menu menu = getMenu();
    getMenuInflater().inflate(R.menu.pop_menu_offline_episode, menu);
    MenuItem menuItem = menu.findItem(R.id.action_collect);
    // Only mode 4 hides collect; any other value leaves every entry visible.
    if (paramInt == 4)
      menuItem.setVisible(false); 
    setOnMenuItemClickListener(clickedItem -> onMenuItemClick(paramFragmentActivity, clickedItem));
  }
  
  private boolean onMenuItemClick(FragmentActivity paramFragmentActivity, MenuItem paramMenuItem) {
    // Without an item the click is reported as unhandled and no action runs.
    if (this.item == null)
      return false; 
    int i = paramMenuItem.getItemId();
    if (i == R.id.action_add_to_playlist) {
      PlayManager.getInstance().addToNext(paramFragmentActivity, this.item);
      IntentHelper.showToast(paramFragmentActivity, R.string.added_play_queue);
      AnalyticsTracker.trackPlayNextClick(this.source, this.item);
    } else if (i == R.id.action_add_to_song_list) {
      (new PlaylistMenu(paramFragmentActivity)).showAddToPlaylist(this.item);
      AnalyticsTracker.trackAddToPlaylist(this.source, this.item);
    } else if (i == R.id.action_collect) {
      PlayManager.getInstance().collect(paramFragmentActivity, this.item);
      IntentHelper.showToast(paramFragmentActivity, R.string.collect_success);
      AnalyticsTracker.trackCollect(this.source, this.item);
    } else if (i == R.id.action_share) {
      IntentHelper.shareMediaLink(paramFragmentActivity, this.item);
      AnalyticsTracker.trackShare(this.source, this.item);
    } else if (i == R.id.action_remove) {
      // Remove is left entirely to the caller's listener. The listener receives a null view, and
      // no analytics event is sent for it here.
      View.OnClickListener onClickListener = this.removeListener;
      if (onClickListener != null)
        onClickListener.onClick(null); 
    } 
    // Any id that gets this far counts as handled, even one that matched no branch.
    return true;
  }
  
  /**
   * Returns this so the call can be chained; a null listener makes remove do nothing.
   */
  public OfflineEpisodeMenu setItem(MediaItem paramMediaItem, View.OnClickListener paramOnClickListener) {
    this.item = paramMediaItem;
    this.removeListener = paramOnClickListener;
    return this;
  }
  
  public OfflineEpisodeMenu(FragmentActivity paramFragmentActivity, View paramView, String paramString, int paramInt) {
    super(paramFragmentActivity, paramView);
    this.source = paramString;
    inflateMenu(paramFragmentActivity, paramInt);
  }
}
