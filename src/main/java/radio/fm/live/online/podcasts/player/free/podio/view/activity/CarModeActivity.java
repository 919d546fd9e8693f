/*
 * Presents a car-mode playback screen driven by CarModeActivityViewModel, made up of a tab pager
 * of the view model's pages, a title, a position label and play, previous, next and seek buttons.
 * initViews looks up the views and initViewModel creates the view model. initData then wires the
 * pager, starts car mode, observes the current media and play list, and registers the activity as
 * a progress and player-state listener. Button clicks are forwarded to the view model, and player
 * callbacks update the play icon, the buffering spinner and the position label. onDestroy
 * unregisters both listeners and exits car mode, undoing what initData set up.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.Unit;

import java.util.List;

import app.core.ProGate;
import app.podcast.ui.TabPagerAdapter;
import app.util.ActivityUtils;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.CarModeActivityViewModel;

public class CarModeActivity extends StatBaseActivity implements
    PlayManager.OnProgressChangedListener, PlayManager.OnPlayerStateChangedListener,
    View.OnClickListener {

  public static void start(Activity activity) {
    activity.startActivity(new Intent(activity, CarModeActivity.class));
  }

  private TabLayout tabLayout;
  private ViewPager2 viewPager;
  private TextView tvTitle;
  private TextView tvDuration;
  private ImageView icPlay;
  private ImageView icPrev;
  private ImageView icNext;
  private ImageView icFastForward;
  private ImageView icFastRewind;
  private ProgressBar progressCircular;

  /**
   * Set by updateMediaItem to false for TYPE_RADIO media and true for any other type.
   * onProgressChanged reads it to decide whether to show the duration.
   */
  private boolean isVideoMode;

  private static void bindTabTitle(List<TabPagerAdapter.TabInfo> pages, TabLayout.Tab tab,
      int position) {
    tab.setText(pages.get(position).titleRes);
  }

  private void updateNavButtons(List<?> playDates) {
    // The buttons are hidden when there is nothing to step between: a null list, or one with 0 or
    // 1 entries, hides both, while 2 or more entries shows them. INVISIBLE keeps their space in
    // the layout.
    if (playDates == null || playDates.size() < 2) {
      icPrev.setEnabled(false);
      icNext.setEnabled(false);
      icPrev.setVisibility(View.INVISIBLE);
      icNext.setVisibility(View.INVISIBLE);
    } else {
      icPrev.setEnabled(true);
      icNext.setEnabled(true);
      icPrev.setVisibility(View.VISIBLE);
      icNext.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Returns Unit so it can be passed as the Kotlin callback to ProGate.showCarModeProDialog, and
   * it closes the screen.
   */
  private Unit exitActivity() {
    finish();
    return Unit.INSTANCE;
  }

  private void updateMediaItem(MediaItem mediaItem) {
    if (mediaItem == null) {
      return;
    }
    // Selecting the TextView is what lets a marquee ellipsize scroll a long title, if the layout
    // enables one.
    tvTitle.setSelected(true);
    tvTitle.setText(mediaItem.title);
    // Media type 1 hides the seek controls and shows only the position
    if (mediaItem.mediaType == MediaItem.TYPE_RADIO) {
      isVideoMode = false;
      icFastForward.setEnabled(false);
      icFastRewind.setEnabled(false);
      icFastForward.setVisibility(View.INVISIBLE);
      icFastRewind.setVisibility(View.INVISIBLE);
      // Radio selects pager page 1 and other media select page 0. Swiping is disabled in initData,
      // so only this code changes the page.
      viewPager.setCurrentItem(1);
    } else {
      isVideoMode = true;
      icFastForward.setEnabled(true);
      icFastRewind.setEnabled(true);
      icFastForward.setVisibility(View.VISIBLE);
      icFastRewind.setVisibility(View.VISIBLE);
      viewPager.setCurrentItem(0);
    }
  }

  @Override
  protected void initData() {
    // Assumes initViews and initViewModel have already run, because the views and viewModel used
    // here are assigned there.
    List<TabPagerAdapter.TabInfo> pages = ((CarModeActivityViewModel) viewModel).getPages();
    TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, pages);
    // Swiping is disabled so that the page follows only the current media type.
    viewPager.setUserInputEnabled(false);
    viewPager.setAdapter(pagerAdapter);
    TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager,
        (tab, position) -> bindTabTitle(pages, tab, position));
    mediator.attach();

    ((CarModeActivityViewModel) viewModel).startCarMode();
    ((CarModeActivityViewModel) viewModel).getCurrentMedia().observe(this, media -> updateMediaItem((MediaItem) media));
    ((CarModeActivityViewModel) viewModel).getPlayDates().observe(this, list -> updateNavButtons((List<?>) list));
    ((CarModeActivityViewModel) viewModel).addProgressListener(this);
    ((CarModeActivityViewModel) viewModel).addPlayerStateListener(this);
    // The listeners just added report only later changes, so the current state is replayed once
    // here to set the play icon and the spinner. An empty queue leaves the initial icons
    // untouched.
    if (!((CarModeActivityViewModel) viewModel).isQueueEmpty()) {
      if (((CarModeActivityViewModel) viewModel).isPlaying()) {
        onPlayerStart();
      } else if (((CarModeActivityViewModel) viewModel).isBuffering()) {
        onPlayerBuffing();
      } else {
        onPlayerPaused(false);
      }
    }

    icPlay.setOnClickListener(this);
    icPrev.setOnClickListener(this);
    icNext.setOnClickListener(this);
    icFastForward.setOnClickListener(this);
    icFastRewind.setOnClickListener(this);
    findViewById(R.id.tv_exit).setOnClickListener(this);

    ProGate.showCarModeProDialog(this, this::exitActivity);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_car_mode;
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {
    ConstraintLayout root = findViewById(R.id.car_mode_root);
    tabLayout = findViewById(R.id.tabLayout);
    viewPager = findViewById(R.id.viewPager);
    tvTitle = findViewById(R.id.tv_title);
    tvDuration = findViewById(R.id.tv_duration);
    icPlay = findViewById(R.id.ic_play);
    icPrev = findViewById(R.id.ic_prev);
    icNext = findViewById(R.id.ic_next);
    icFastForward = findViewById(R.id.ic_fast_forward);
    icFastRewind = findViewById(R.id.ic_fast_rewind);
    progressCircular = findViewById(R.id.progress_circular);
    // This code only ever clears keep-screen-on, so when the player holds no wake lock while
    // playing, the screen may turn off.
    if (!PlayManager.getInstance().isWakeLockOnPlaying()) {
      root.setKeepScreenOn(false);
    }
  }

  @Override
  protected void initViewModel() {
    viewModel = new ViewModelProvider(this).get(CarModeActivityViewModel.class);
  }

  @Override
  public void onBackPressed() {
    // Car mode does not allow back press
  }

  @Override
  public void onClick(View v) {
    // Each button id maps to one view model action. The exit text finishes the activity, which
    // runs the cleanup in onDestroy.
    int id = v.getId();
    if (id == R.id.ic_play) {
      ((CarModeActivityViewModel) viewModel).togglePlay();
    } else if (id == R.id.ic_prev) {
      ((CarModeActivityViewModel) viewModel).playPrevious();
    } else if (id == R.id.ic_next) {
      ((CarModeActivityViewModel) viewModel).playNext();
    } else if (id == R.id.ic_fast_forward) {
      ((CarModeActivityViewModel) viewModel).fastForward();
    } else if (id == R.id.ic_fast_rewind) {
      ((CarModeActivityViewModel) viewModel).fastRewind();
    } else if (id == R.id.tv_exit) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    ((CarModeActivityViewModel) viewModel).removeProgressListener(this);
    ((CarModeActivityViewModel) viewModel).removePlayerStateListener(this);
    ((CarModeActivityViewModel) viewModel).exitCarMode();
    // The listeners are removed and car mode is exited before the superclass teardown, mirroring
    // the registration and startCarMode call in initData.
    super.onDestroy();
  }

  @Override
  public void onPlayerBuffing() {
    Log.i("CarModeActivity", "onPlayerBuffing");
    // The spinner stays visible until onPlayerStart hides it.
    progressCircular.setVisibility(View.VISIBLE);
  }

  @Override
  public void onPlayerPaused(boolean isCompleted) {
    Log.i("CarModeActivity", "onPlayerPaused");
    icPlay.setImageResource(R.drawable.ic_player_start_full);
  }

  @Override
  public void onPlayerStart() {
    Log.i("CarModeActivity", "onPlayerStart");
    progressCircular.setVisibility(View.INVISIBLE);
    icPlay.setImageResource(R.drawable.ic_player_pause_full);
  }

  @Override
  public void onProgressChanged(long currentPosition, long duration) {
    String label;
    // In video mode the label reads position/duration, both formatted by ActivityUtils.formatTime;
    // otherwise it shows only the position.
    if (isVideoMode) {
      label = ActivityUtils.formatTime(currentPosition) + "/" + ActivityUtils.formatTime(duration);
    } else {
      label = ActivityUtils.formatTime(currentPosition);
    }
    tvDuration.setText(label);
  }
}
