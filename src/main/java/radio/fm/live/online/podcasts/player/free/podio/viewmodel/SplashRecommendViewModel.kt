package radio.fm.live.online.podcasts.player.free.podio.viewmodel

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pro.ProStatus
import radio.fm.live.online.podcasts.player.free.podio.repository.BestPodcastRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast

/**
 * The first-run picks: trending podcasts of the user's area, from which the user selects the ones
 * to subscribe to.
 */
class SplashRecommendViewModel(application: Application) : BaseViewModel(application) {
    private val repository = BestPodcastRepository()
    private var following = false
    private var podcasts: List<Podcast> = emptyList()
    private val selectedPodcasts = MutableLiveData<List<Podcast>>(emptyList())
    private var allSelected = false

    fun getRecommendPodcasts(): LiveData<*> = repository.podcast

    fun getSelectedPodcasts(): LiveData<List<Podcast>> = selectedPodcasts

    /** The first call follows the podcast area (each area loads its list); later calls reload. */
    fun loadRecommendPodcasts(owner: LifecycleOwner) {
        if (following) {
            repository.request()
        } else {
            following = true
            repository.setup(owner)
        }
    }

    fun setPodcasts(list: List<Podcast>) {
        podcasts = list
        if (allSelected) selectedPodcasts.value = ArrayList(list)
    }

    fun togglePodcast(podcast: Podcast) {
        val selected = ArrayList(selectedPodcasts.value ?: emptyList())
        if (!selected.remove(podcast)) selected.add(podcast)
        allSelected = selected.size == podcasts.size && podcasts.isNotEmpty()
        selectedPodcasts.value = selected
    }

    fun toggleAllSelected() {
        allSelected = !allSelected
        selectedPodcasts.value = if (allSelected) ArrayList(podcasts) else emptyList()
    }

    fun isAllSelected(): Boolean = allSelected

    /** Free users may hold 100 subscriptions, as everywhere else in the app. */
    fun canSubscribe(): Boolean =
        ProStatus.isPro() || PodcastSubscriptionRepository.instance.subCount < 100
}
