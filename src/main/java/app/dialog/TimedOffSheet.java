/*
 * A bottom sheet for an off timer kept in TimedOffManager. A seek bar picks up to 5400 seconds,
 * and a handler task redraws the remaining time. show builds the sheet once; on every call it
 * rebinds the alarm icon, syncs the play-entire checkbox and restarts the task. Releasing the seek
 * bar sets the delay, and dismissing the sheet stops the task.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.helper.TimedOffManager;

import app.util.ActivityUtils;

public class TimedOffSheet {
  /**
   * The no-argument Handler uses the constructing thread's looper, so the task runs on that
   * thread.
   */
  private final Handler handler = new Handler();
  
  private Runnable updateTask = () -> updateCountdown();
  
  // Shows the remaining sleep-timer time and re-schedules itself every 500 ms while it runs
  private void updateCountdown() {
    // Before the first show there are no views, so the task does nothing.
    if (this.seekBar == null)
      return; 
    long l = TimedOffManager.getInstance().getOffTimePoint();
    int j = 0;
    int i = 0;
    if (l != 0L) {
      // j is the remaining milliseconds and i the whole seconds, so 125,400 ms left gives progress
      // 125. An off point of zero means no timer is set and is shown as OFF.
      j = (int)(l - System.currentTimeMillis());
      i = j / 1000;
    } 
    // Once time runs out the task stops posting itself, so the loop ends on its own.
    if (i <= 0) {
      this.seekBar.setProgress(0);
      this.durationText.setText("OFF");
      ImageView imageView = this.alarmIcon;
      if (imageView != null)
        imageView.setImageResource(R.mipmap.ic_alarm_untime); 
    } else {
      this.seekBar.setProgress(i);
      this.durationText.setText(ActivityUtils.formatDuration(j));
      this.handler.postDelayed(this.updateTask, 500L);
      ImageView imageView = this.alarmIcon;
      if (imageView != null)
        imageView.setImageResource(R.mipmap.ic_alarm); 
    } 
  }
  
  private void onSheetDismiss(DialogInterface paramDialogInterface) { stopTimer(); }
  
  private static void onPlayEntireChanged(CompoundButton paramCompoundButton, boolean paramBoolean) { TimedOffManager.getInstance().setPlayEntire(paramBoolean); }
  
  private void onCloseClick(View paramView) { this.sheet.dismiss(); }
  
  private BottomSheetDialog sheet;
  
  private TextView durationText;
  
  private ImageView alarmIcon;
  
  private SeekBar seekBar;
  
  private AppCompatCheckBox playEntireCheckBox;
  
  private void stopTimer() { this.handler.removeCallbacks(this.updateTask); }
  
  public void show(Activity paramActivity, ImageView paramImageView) {
    if (this.sheet == null) {
      this.sheet = new BottomSheetDialog(paramActivity);
      this.sheet.setCanceledOnTouchOutside(true);
      this.sheet.setContentView(R.layout.dialog_timed_off);
      this.sheet.setOnDismissListener(dialog -> onSheetDismiss(dialog));
      this.durationText = this.sheet.findViewById(R.id.tv_duration);
      this.seekBar = this.sheet.findViewById(R.id.seekbar);
      // 5400 seconds is 90 minutes; progress is measured in seconds throughout.
      this.seekBar.setMax(5400);
      this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar param1SeekBar, int param1Int, boolean param1Boolean) {
              if (param1Int == 0) {
                // This also fires for the setProgress calls in updateCountdown, not only for user
                // drags.
                durationText.setText("OFF");
              } else {
                durationText.setText(ActivityUtils.formatDuration(param1Int * 1000L));
              } 
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar param1SeekBar) {}
            
            @Override
            public void onStopTrackingTouch(SeekBar param1SeekBar) {
              // The delay is applied only when the finger lifts, as seconds times 1000, so
              // progress 600 becomes 600000.
              TimedOffManager.getInstance().setOffDelayed((param1SeekBar.getProgress() * 1000));
              // Removing before posting keeps a single countdown loop running.
              handler.removeCallbacks(updateTask);
              handler.post(updateTask);
            }
          });
      this.playEntireCheckBox = this.sheet.findViewById(com.welnedor.mediation.sdk.R.id.checkbox);
      this.playEntireCheckBox.setOnCheckedChangeListener((button, checked) -> onPlayEntireChanged(button, checked));
      this.sheet.findViewById(R.id.tv_close).setOnClickListener(view -> onCloseClick(view));
    } 
    // The icon can differ on each call, so it is rebound even when the sheet is reused.
    this.alarmIcon = paramImageView;
    this.playEntireCheckBox.setChecked(TimedOffManager.getInstance().isPlayEntire());
    // Restarting the task shows the current remaining time immediately rather than the last drawn
    // state.
    this.handler.removeCallbacks(this.updateTask);
    this.handler.post(this.updateTask);
    this.sheet.show();
  }
}
