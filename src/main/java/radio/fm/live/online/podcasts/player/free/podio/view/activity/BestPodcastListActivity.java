/*
 * Shows a GenreDetailFragment for one category under a toolbar whose title comes from the intent.
 * start packs the title and category id into the intent. initViews adds the fragment once, passing
 * it the category id as an argument, and then wires the toolbar. On destroy, the activity clears a
 * cached ad held by a shared singleton.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.fragment.GenreDetailFragment;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.SuperRadioNativePicLocal;

public class BestPodcastListActivity extends StatBaseActivity {
  public static void start(Fragment fragment, String title, int categoryId) {
    Intent intent = new Intent(fragment.getContext(), BestPodcastListActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("category_id", categoryId);
    fragment.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_simple_content;
  }

  @Override
  protected void initViewModel() {

  }

  @Override
  protected void initViews(Bundle savedInstanceState) {
    String tag = GenreDetailFragment.class.getName();
    // The fragment is added only when none with this tag exists, so a recreated activity keeps the
    // restored fragment instead of adding another.
    if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
      Bundle data = new Bundle();
      // Without a category_id extra, the fragment receives -1.
      data.putInt("category_id", getIntent().getIntExtra("category_id", -1));
      Fragment genre = new GenreDetailFragment();
      genre.setArguments(data);
      getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, genre, tag).commit();
    }
    setupToolbar();
  }

  @Override
  protected void initData() {

  }

  private void setupToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
    // getStringExtra returns null when no title was passed.
    setTitle(getIntent().getStringExtra("title"));
}

  private void onNavigationClick(View v) {
    finish();
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    SuperRadioNativePicLocal.Companion.getInstance().clearCachedAd();
  }
}
