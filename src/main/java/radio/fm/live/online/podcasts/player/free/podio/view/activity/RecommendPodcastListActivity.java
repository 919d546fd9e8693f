/*
 * Hosts BestPodcastListFragment2 under a toolbar titled from the "title" extra. It creates the
 * fragment once and passes it no arguments.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.fragment.BestPodcastListFragment2;

import radio.fm.live.online.podcasts.player.free.podio.R;

public class RecommendPodcastListActivity extends StatBaseActivity {

    /**
     * Only the title is sent. The fragment receives no list type or payload.
     */
    public static void openRecommendPodcastList(Fragment fragment, String title) {
        Intent intent = new Intent(fragment.getContext(), RecommendPodcastListActivity.class);
        intent.putExtra("title", title);
        fragment.startActivity(intent);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_content;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        String tag = BestPodcastListFragment2.class.getName();
        // The tagged lookup finds the fragment restored after recreation, so a new fragment is
        // added only on a first start.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new BestPodcastListFragment2();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment, tag).commit();
        }
        initToolbar();
    }

    @Override
    protected void initViewModel() {
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        // A missing "title" extra leaves the title null.
        setTitle(getIntent().getStringExtra("title"));
    }


    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
