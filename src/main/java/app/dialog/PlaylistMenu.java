/*
 * Runs the flow for adding a media item to a playlist. showAddToPlaylist reads the playlists once
 * through a lifecycle owner that it starts and stops by hand. If there are none, it asks for a
 * name and creates a playlist holding the item. Otherwise it shows a live picker, where choosing a
 * playlist adds the item and the add button asks for a name for a new empty playlist. Both ways of
 * creating a playlist hand their action to ProGate.checkPlaylistLimit. An empty name shows an
 * error toast instead of creating anything.
 */
package app.dialog;

import ui.adapter.PlaylistDialogAdapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ProGate;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;

import app.util.IntentHelper;

public class PlaylistMenu {
   private final FragmentActivity activity;
   /**
    * Created lazily by getLifecycleHolder and reused on every showAddToPlaylist call.
    */
   private LifecycleHolder lifecycleHolder;
   private final PlaylistRepository repository;

   public PlaylistMenu(FragmentActivity activity) {
      this.activity = activity;
      this.repository = PlaylistRepository.getInstance(activity);
   }

   /**
    * These static forwarders let the lambdas below reach the private handlers.
    */
   public static void handlePlaylistNameEntered(PlaylistMenu menu, MediaItem item, String name) {
      menu.onPlaylistNameEntered(item, name);
   }

   public static void handleNewPlaylistName(PlaylistMenu menu, String name) {
      menu.createPlaylist(name);
   }

   public static void handlePlaylistChosen(PlaylistMenu menu, MediaItem item, AlertDialog dialog, View view, int position, Playlist playlist) {
      menu.onPlaylistChosen(item, dialog, view, position, playlist);
   }

   public static void handlePlaylistsLoaded(PlaylistMenu menu, MediaItem item, List playlists) {
      menu.onPlaylistsLoaded(item, playlists);
   }

   /**
    * Used by the picker's add button, so the new playlist starts empty, with a null item.
    */
   private void createPlaylist(String name) {
      if (TextUtils.isEmpty(name)) {
         this.showEmptyTitleError();
      } else {
         this.repository.insertPlaylist(name, (MediaItem)null);
      }

   }

   public LifecycleHolder getLifecycleHolder() {
      if (this.lifecycleHolder == null) {
         this.lifecycleHolder = new LifecycleHolder();
      }

      return this.lifecycleHolder;
   }

   /**
    * Returns Unit so it can serve as a Kotlin function body for ProGate.
    */
   private Unit insertPlaylistAndNotify(String name, MediaItem item) {
      this.repository.insertPlaylist(name, item);
      this.showAddedToast();
      return Unit.INSTANCE;
   }

   private void onAddPlaylistClicked(View view) {
      PlaylistMenu menu = this;
      // The prompt for a new playlist is only reached through ProGate's limit check.
      ProGate.checkPlaylistLimit(this.activity, () -> menu.showNameDialogForNew());
   }

   private void onPlaylistChosen(MediaItem item, AlertDialog dialog, View view, int position, Playlist playlist) {
      this.repository.addMedia(playlist, item);
      // The dialog is dismissed only while the activity is alive, but the media is added and the
      // toast is shown in either case.
      if (!this.activity.isDestroyed()) {
         dialog.dismiss();
      }

      this.showAddedToast();
   }

   private void onPlaylistNameEntered(MediaItem item, String name) {
      if (TextUtils.isEmpty(name)) {
         this.showEmptyTitleError();
      } else {
         PlaylistMenu menu = this;
         ProGate.checkPlaylistLimit(this.activity, () -> menu.insertPlaylistAndNotify(name, item));
      }

   }

   private void onPlaylistsLoaded(MediaItem item, List playlists) {
      if (!this.activity.isDestroyed()) {
         // A null or empty list leads to the name prompt, whose playlist will contain the item.
         if (playlists != null && !playlists.isEmpty()) {
            this.showPlaylistPicker(item);
         } else {
            this.showNewPlaylistDialog(result -> handlePlaylistNameEntered(this, item, (String)result));
         }
      }

      // Runs in every case, including a destroyed activity. It takes the holder out of the started
      // state after the single read.
      this.getLifecycleHolder().stop();
   }

   private Unit showNameDialogForNew() {
      this.showNewPlaylistDialog(result -> handleNewPlaylistName(this, (String)result));
      return Unit.INSTANCE;
   }

   private void showAddedToast() {
      IntentHelper.showToast(this.activity, R.string.added_to_song_list);
   }

   private void showEmptyTitleError() {
      IntentHelper.showToast(this.activity, R.string.title_is_empty);
   }

   private void showNewPlaylistDialog(InputDialog.Callback2 callback) {
      (new InputDialog()).showInputDialog(this.activity, R.string.new_playlist, R.string.playlist_title_hint, callback);
   }

   private void showPlaylistPicker(MediaItem item) {
      View content = LayoutInflater.from(this.activity).inflate(R.layout.dialog_playlist, null);
      // The dialog is shown before the list is wired, and the rows appear once the LiveData
      // delivers.
      AlertDialog dialog = (new AlertDialog.Builder(this.activity)).setView(content).show();
      RecyclerView recyclerView = content.findViewById(R.id.recyclerView);
      recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
      PlaylistDialogAdapter adapter = new PlaylistDialogAdapter();
      recyclerView.setAdapter(adapter);
      LiveData playlists = this.repository.getPlaylist();
      FragmentActivity owner = this.activity;
      Objects.requireNonNull(adapter);
      // The activity owns this observer, so it would outlive the dialog. The dismiss listener
      // below removes it.
      Observer listObserver = loaded -> adapter.submitList((List)loaded);
      playlists.observe(owner, listObserver);
      dialog.setOnDismissListener(dismissed -> playlists.removeObserver(listObserver));
      adapter.setItemClickListener((clickedView, position, chosen) -> handlePlaylistChosen(this, item, dialog, clickedView, position, (Playlist)chosen));
      PlaylistMenu menu = this;
      content.findViewById(R.id.ic_add).setOnClickListener(clicked -> menu.onAddPlaylistClicked(clicked));
   }

   public void showAddToPlaylist(MediaItem item) {
      if (item == null) {
         return;
      }

      // LiveData delivers only to started or resumed owners, so the holder must be started before
      // observing.
      this.getLifecycleHolder().start();
      LiveData playlists = this.repository.getPlaylist();
      playlists.observe(this.getLifecycleHolder(), new Observer() {
         @Override
         public void onChanged(Object loaded) {
            // The observer removes itself on the first value, so later playlist changes do not
            // open more dialogs.
            playlists.removeObserver(this);
            handlePlaylistsLoaded(PlaylistMenu.this, item, (List)loaded);
         }
      });
   }

   // Lifecycle owner that is started and stopped by hand around a single playlist query.
   private static class LifecycleHolder implements LifecycleOwner {
      private LifecycleRegistry registry;

      /**
       * The registry is created on the first call to any of the three methods.
       */
      private void ensureRegistry() {
         if (this.registry == null) {
            this.registry = new LifecycleRegistry(this);
         }

      }

      @Override
      public Lifecycle getLifecycle() {
         this.ensureRegistry();
         return this.registry;
      }

      public void start() {
         this.ensureRegistry();
         // This moves the registry to STARTED. stop moves it back to CREATED, so the holder can be
         // started again on the next call.
         this.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
      }

      public void stop() {
         this.ensureRegistry();
         this.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
      }
   }
}
