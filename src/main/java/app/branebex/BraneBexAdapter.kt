/*
 * Shows a list of MediaItem episodes in a RecyclerView and keeps each row's play icon and
 * buffering spinner in step with the shared PlayManager player. Rows are drawn by bindEpisode from
 * the current media and playingState. Between binds, the player listener feeds updatePlayingItem,
 * which edits the visible holders directly, or falls back to notifyItemChanged for rows that
 * cannot be reached. The listener is registered only while the adapter is attached, and
 * setRecyclerView must be called before direct holder updates can reach the newly playing row.
 * Tapping a row's play icon pauses or resumes the current media, or starts the tapped item.
 */
package app.branebex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtils
import app.podcast.ui.ClickableListAdapter
import app.util.DebugLog
import app.util.ImageLoader2
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem

class BraneBexAdapter : ClickableListAdapter<MediaItem>(
    object : DiffUtil.ItemCallback<MediaItem>() {

        override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
            // Rows are matched by mediaId, so a reordered list moves rows instead of rebinding
            // them.
            return oldItem.mediaId == newItem.mediaId
        }

        override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
            return oldItem.mediaId == newItem.mediaId
        }
    }
) {

    private val tag = BraneBexAdapter::class.java.simpleName
    private var context: Context? = null

    // Adapter position of the row last marked as playing; -1 means none, and the range check in
    // updatePlayingItem then skips the reset step.
    private var playingPosition = -1
    // Last state passed to updatePlayingItem; bindEpisode shows the spinner only when this is
    // BUFFING.
    private var playingState: PlayerState? = null
    // Set only by setRecyclerView, not by onAttachedToRecyclerView; while it is null,
    // updatePlayingItem cannot reach holders directly.
    private var recyclerView: RecyclerView? = null

    // Each adapter instance registers its own listener on the PlayManager singleton while it is
    // attached to a RecyclerView.
    private val playerStateListener = object :
            PlayManager.OnPlayerStateChangedListener {
            override fun onPlayerBuffing() {
                DebugLog.logger.debug(tag, "onPlayerBuffing")
                // Each callback reads the media from PlayManager rather than from the event, and
                // does nothing when there is no current media.
                val currentMedia = PlayManager.getInstance().getCurrentMedia().value
                if (currentMedia != null) {
                    updatePlayingItem(currentMedia, PlayerState.BUFFING)
                }
            }

            override fun onPlayerPaused(paused: Boolean) {
                DebugLog.logger.debug(tag, "onPlayerPaused")
                val currentMedia = PlayManager.getInstance().getCurrentMedia().value
                if (currentMedia != null) {
                    updatePlayingItem(currentMedia, PlayerState.PAUSE)
                }
            }

            override fun onPlayerStart() {
                DebugLog.logger.debug(tag, "onPlayerStart")
                val currentMedia = PlayManager.getInstance().getCurrentMedia().value
                if (currentMedia != null) {
                    updatePlayingItem(currentMedia, PlayerState.START)
                }
            }

        }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Paired with the removal in onDetachedFromRecyclerView, so the singleton stops calling
        // this adapter once it is detached.
        PlayManager.getInstance().addOnPlayerStateChangedListener(playerStateListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        PlayManager.getInstance().removeOnPlayerStateChangedListener(playerStateListener)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).mediaId.toLong()
    }

    override fun bindItem(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindEpisode(viewHolder as EpisodeViewHolder, position)
    }

    class EpisodeViewHolder constructor(itemview: View) : RecyclerView.ViewHolder(itemview) {
        private val iconView: AppCompatImageView =
            itemView.findViewById<AppCompatImageView>(R.id.episodes_icon)!!
        private val podcastNameView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.podcast_name)!!
        private val titleView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.episodes_name)!!
        private val playIconView: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.play_icon)!!
        private val progressView: ProgressBar = itemView.findViewById<ProgressBar>(R.id.play_progress)!!

        fun getTitle() = titleView

        fun getIcon() = iconView

        fun getProgress() = progressView

        fun getPlayIcon() = playIconView

        fun getPodcastName() = podcastNameView
    }

    fun bindEpisode(holder: EpisodeViewHolder, position: Int) {
        val item = getItem(position)
        ImageLoader2.loadImage(holder.getIcon(), item.icon)
        holder.getTitle().text = item.title
        holder.getPodcastName().text = item.podcastTitle
        val currentMedia: MediaItem? = PlayManager.getInstance().getCurrentMedia().value

        holder.getPlayIcon().setOnClickListener { view -> onItemClick(item, view) }
        // The spinner shows only for the current media while playingState is BUFFING; every other
        // row hides it, which also clears state left on a recycled holder.
        holder.getProgress().visibility =
            if (item.mediaId == currentMedia?.mediaId && playingState == PlayerState.BUFFING) View.VISIBLE else View.INVISIBLE

        DebugLog.logger.debug(tag, "item mediaId = ${item.mediaId}")
        DebugLog.logger.debug(tag, "current mediaId = ${currentMedia?.mediaId}")
        // The pause icon appears only for the current media while it is actually playing; a paused
        // or buffering current item keeps the start icon.
        if (item.mediaId == currentMedia?.mediaId && PlayManager.getInstance().isPlaying()) {
            holder.getPlayIcon().setImageResource(R.drawable.ic_player_pause_full)
        } else {
            holder.getPlayIcon().setImageResource(R.drawable.ic_player_start_full)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        // Kept for onItemClick, which does nothing until at least one holder has been created.
        this.context = parent.context
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_hot_episodes, parent, false)
        val parentLp = view.layoutParams as ViewGroup.LayoutParams
        // Each row is forced to the full screen width, replacing whatever width the layout
        // declared.
        parentLp.width = DisplayUtils.getScreenWidth(parent.context)
        view.layoutParams = parentLp
        return EpisodeViewHolder(view)
    }

    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    private fun updatePlayingItem(item: MediaItem, state: PlayerState) {
        // first reset last item
        val itemCount = currentList.size
        // Resets the previous playing row first; with playingPosition -1, or a position past the
        // end of a shrunk list, this step is skipped.
        if (playingPosition in 0 until itemCount) {
            val recyclerview = recyclerView
            val findViewHolderForAdapterPosition = recyclerview?.findViewHolderForAdapterPosition(playingPosition)
            if (findViewHolderForAdapterPosition != null) {
                findViewHolderForAdapterPosition as EpisodeViewHolder
                findViewHolderForAdapterPosition.getPlayIcon().setImageResource(R.drawable.ic_player_start_full)
                findViewHolderForAdapterPosition.getProgress().visibility = View.INVISIBLE
            } else {
                // The row is off screen or no RecyclerView is set, so it is rebound later and
                // bindEpisode reads the media and state current at that time.
                notifyItemChanged(playingPosition)
            }
        }

        val mediaId = item.mediaId
        // update playing item
        val newItem = currentList.find {
            it.mediaId == mediaId
        }
        // The current media is not in this list, so the method returns without updating
        // playingPosition or playingState.
        if (newItem == null) return

        val position = currentList.indexOf(newItem)
        // Example: row 2 was playing and START arrives for the item at 5; row 2 got the start icon
        // above, row 5 now gets the pause icon and a hidden spinner, and playingPosition becomes
        // 5.
        if (recyclerView != null && position in 0 until itemCount) {
            val recyclerview = recyclerView
            val findViewHolderForAdapterPosition = recyclerview?.findViewHolderForAdapterPosition(position)
            if (findViewHolderForAdapterPosition != null) {
                findViewHolderForAdapterPosition as EpisodeViewHolder
                if (state == PlayerState.START) {
                    findViewHolderForAdapterPosition.getProgress().visibility = View.INVISIBLE
                    findViewHolderForAdapterPosition.getPlayIcon().setImageResource(R.drawable.ic_player_pause_full)
                } else if (state == PlayerState.BUFFING) {
                    // BUFFING only shows the spinner and leaves the icon as it was.
                    findViewHolderForAdapterPosition.getProgress().visibility = View.VISIBLE
                } else if (state == PlayerState.PAUSE) {
                    findViewHolderForAdapterPosition.getProgress().visibility = View.INVISIBLE
                    findViewHolderForAdapterPosition.getPlayIcon().setImageResource(R.drawable.ic_player_start_full)
                }
            } else {
                // The rebind runs on a later layout pass, after playingState has been set below.
                notifyItemChanged(position)
            }
        }
        // Saved even when the row could not be updated because recyclerView is null.
        playingPosition = position
        playingState = state
    }

    private fun onItemClick(listItem: MediaItem, view: View) {
        if (context == null) {
            return
        }

        val currentMedia: MediaItem? = PlayManager.getInstance().getCurrentMedia().value
        // Tapping the current media switches between pause and resume according to isPlaying; any
        // other item is handed to PlayManager.set instead.
        if (currentMedia?.mediaId == listItem.mediaId) {
            if (PlayManager.getInstance().isPlaying()) {
                PlayManager.getInstance().pause(context)
            } else {
                PlayManager.getInstance().resume(context)
            }
        } else {
            // set play mediaItem to play service
            PlayManager.getInstance().set(context, listItem)
        }
    }
}
