package launcher

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import radio.fm.live.online.podcasts.player.free.podio.view.activity.HomeActivity
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.HomeActivityViewModel

/**
 * Runs when the home screen starts: a shared link that launched the app (its podcast=, radio= or
 * episode= parameter, as IntentHelper and PodcastDetailViewModel build them) opens that item.
 */
object AppLauncher {
    @JvmStatic
    fun launch(activity: FragmentActivity?) {
        val home = activity as? HomeActivity ?: return
        FirebaseDynamicLinks.getInstance().getDynamicLink(home.intent)
            .addOnSuccessListener(home) { data -> data?.link?.let { open(home, it) } }
    }

    private fun open(home: HomeActivity, link: Uri) {
        val viewModel = ViewModelProvider(home).get(HomeActivityViewModel::class.java)
        val podcast = link.getQueryParameter("podcast")
        val radio = link.getQueryParameter("radio")
        val episode = link.getQueryParameter("episode")
        when {
            !podcast.isNullOrEmpty() -> viewModel.openDetail(home, "podcast", podcast, "")
            !radio.isNullOrEmpty() -> viewModel.openDetail(home, "radio", radio, "")
            !episode.isNullOrEmpty() -> viewModel.openDetail(home, "episode", "", episode)
        }
    }
}
