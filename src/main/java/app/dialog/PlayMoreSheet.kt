/*
 * Shows a bottom sheet with a header for one media item and four action rows: car mode, share,
 * report and media info. createContentView must run first, because it sets the lateinit binding
 * that bindViews and every helper use. bindViews fills the header through updateHeader and
 * rebuilds the rows. A tap on a row dismisses the sheet and then either passes the item to
 * IntentHelper or shows the report dialog.
 */
package app.dialog

import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.core.launchInMain
import app.databinding.PlayMoreDialogBinding
import kotlinx.coroutines.MainScope as mainScope
import app.util.ImageLoader2
import app.util.IntentHelper
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.RadioApp
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem

class PlayMoreSheet(private var media: MediaItem) : BaseBottomSheet<BaseViewModel>() {
    private val tag = PlayMoreSheet::class.java.simpleName
    private var reportDialog: PlayMoreDialog? = null

    /**
     * Read only once, in bindViews, so it must be set before the view is bound. An empty value
     * leaves the author text as the layout has it.
     */
    var subtitle = ""

    lateinit var binding: PlayMoreDialogBinding

    private fun addMoreItems() {
        // The array order is the on-screen order, because rows are appended to moreGroup one by
        // one.
        val items = arrayOf(
            PlayItemMore(R.drawable.ic_car_mode, R.string.car_mode),
            PlayItemMore(R.drawable.ic_share, R.string.share),
            PlayItemMore(R.drawable.ic_report, R.string.report),
            PlayItemMore(R.drawable.ic_detail, R.string.media_info)
        )

        for (item in items) {
            // createItemView returns null while the sheet has no context, and that row is then
            // skipped.
            createItemView(item)?.let { binding.moreGroup.addView(it) }
        }
    }

    private fun createItemView(item: PlayItemMore): View? {
        return context?.let {
            // Passing moreGroup with attachToRoot false gives the row the group's layout params,
            // while addMoreItems attaches it exactly once.
            val view = LayoutInflater.from(it).inflate(R.layout.item_play_more, binding.moreGroup, false)
            view.findViewById<AppCompatImageView>(R.id.more_item_icon)!!.apply {
                background = ContextCompat.getDrawable(it, item.icon)
            }
            view.findViewById<AppCompatTextView>(R.id.more_item_name)!!.apply {
                text = RadioApp.getInstance().getString(item.name)
            }
            view.setOnClickListener {
                performItemAction(item)
            }
            view
        }
    }

    private fun performItemAction(item: PlayItemMore) {
        if (media == null) {
            return
        }

        // The string resource id of each row also serves as its action key. A name that matches no
        // branch does nothing.
        when (item.name) {
            R.string.share -> {
                // Each branch dismisses the sheet before it starts the next screen or dialog.
                dismiss()
                IntentHelper.shareMediaLink(activity, media)
            }
            R.string.report -> {
                dismiss()

                // The report dialog is created once and reused for later reports
                reportDialog.let {
                    if (it == null) {
                        // The dialog is shown only while the sheet is attached to an activity,
                        // using that activity's fragment manager and the class simple name as the
                        // tag.
                        activity?.let {
                            reportDialog = PlayMoreDialog()
                            reportDialog!!.setItemId(media.mediaId)
                            reportDialog?.show(
                                activity?.supportFragmentManager!!,
                                PlayMoreDialog::class.java.simpleName
                            )
                        }
                    } else {
                        activity?.let {
                            reportDialog!!.setItemId(media.mediaId)
                            reportDialog?.show(
                                activity?.supportFragmentManager!!,
                                PlayMoreDialog::class.java.simpleName
                            )
                        }
                    }
                }
            }

            R.string.car_mode -> {
                dismiss()
                IntentHelper.openCarMode(activity)
            }
            R.string.media_info -> {
                dismiss()
                IntentHelper.openMediaInfo(activity, media)
            }
        }
    }

    /**
     * Each non-empty argument overwrites its header view inside a main-scope coroutine. A null or
     * empty argument keeps the existing content.
     */
    private fun updateHeader(icon: String?, title: String?, subtitle: String?) {
        launchInMain(mainScope()) {
            if (!icon.isNullOrEmpty()) {
                ImageLoader2.loadImage(binding.podcastIcon, icon)
            }
            if (!title.isNullOrEmpty()) {
                binding.podcastName.text = title
            }
            if (!subtitle.isNullOrEmpty()) {
                binding.authorText.text = subtitle
            }
        }
    }

    override fun onAfterCreateView() {

    }

    override fun createContentView(): View {
        binding = PlayMoreDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun bindViews(view: View, savedInstanceState: Bundle?) {
        binding.cancelText.setOnClickListener {
            dismiss()
        }
        val title = media.title
        updateHeader(media.icon, title, subtitle)

        // Clearing the group first keeps a second bind from adding the four rows again.
        binding.moreGroup.removeAllViews()
        addMoreItems()
    }

    override fun initialize() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment's normal style, and the theme comes from PlayMoreBottomSheet.
        setStyle(0, R.style.PlayMoreBottomSheet)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
