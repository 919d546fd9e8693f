package radio.fm.live.online.podcasts.player.free.podio.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.core.RedPointHelper
import app.podcast.ui.TabPagerAdapter
import app.ui.fragment.PlayerBannerFragment
import base.AppActivity
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.view.widget.TabLayout
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.HomeActivityViewModel

/**
 * The main screen: the podcast, radio, my and setting tabs that HomeActivityViewModel builds, the
 * bottom tab bar and the play bar. Opened by the splash chain and by inapp://super.rpp/home?index=.
 */
class HomeActivity : AppActivity() {
    /** The setting tab's view in the bottom bar; it carries the red point that SettingFragment clears. */
    @JvmField
    var bottomSettingView: View? = null

    private lateinit var viewModel: HomeActivityViewModel
    private lateinit var pager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        viewModel = ViewModelProvider(this).get(HomeActivityViewModel::class.java)

        pager = findViewById(R.id.home_pager)!!
        pager.isUserInputEnabled = false
        pager.offscreenPageLimit = viewModel.tabs.size
        pager.adapter = TabPagerAdapter(this, viewModel.tabs)
        val tabLayout = findViewById<TabLayout>(R.id.home_tabs)!!
        tabLayout.setupWithViewPager(pager)
        bottomSettingView = tabLayout.getChildAt(viewModel.tabs.size - 1)
        RedPointHelper().showBottomSettingRedPoint(bottomSettingView!!)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.player_banner, PlayerBannerFragment())
                .commit()
        }
        viewModel.tabIndex.observe(this) { index -> pager.setCurrentItem(index, false) }
        viewModel.handleIntent(intent)
        viewModel.launchApp(this)
        viewModel.checkNotification(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        viewModel.handleIntent(intent)
    }
}
