/*
 * Hosts LocalEpisodeListFragment under a toolbar. start packs a title, a list type and an id into
 * the intent. initViews copies the type and the id into the fragment's arguments and shows the
 * title.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.fragment.LocalEpisodeListFragment;

import radio.fm.live.online.podcasts.player.free.podio.R;

/**
 * An episode list of the user's own: history, favourites, downloads or one playlist ("list_type",
 * and "list_is" for the playlist id).
 */
public class LocalEpisodeListActivity extends StatBaseActivity {

    /**
     * The extra keys written here must match the ones initViews reads back, including the spelling
     * "list_is".
     */
    public static void start(Fragment fragment, String title, int listType, long id) {
        Intent intent = new Intent(fragment.getContext(), LocalEpisodeListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("list_type", listType);
        intent.putExtra("list_is", id);
        fragment.startActivity(intent);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViewModel() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_content;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        String tag = LocalEpisodeListFragment.class.getName();
        // After a configuration change the fragment manager restores the tagged fragment, so a new
        // one is added only when none exists, which avoids showing two lists.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            Bundle bundle = new Bundle();
            // When the extras are missing, the list type defaults to 0 and the id defaults to -1.
            bundle.putInt("list_type", getIntent().getIntExtra("list_type", 0));
            bundle.putLong("list_is", getIntent().getLongExtra("list_is", -1));
            Fragment fragment = new LocalEpisodeListFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment, tag).commit();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        // The toolbar's back arrow closes the activity.
        toolbar.setNavigationOnClickListener(v -> finish());
        setTitle(getIntent().getStringExtra("title"));
    }
}
