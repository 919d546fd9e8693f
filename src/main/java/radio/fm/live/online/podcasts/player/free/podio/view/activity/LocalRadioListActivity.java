/*
 * Hosts a RadioCollectFragment in a plain content layout, passing on the caller's list type and
 * showing the caller's title in the toolbar. openLocalRadioList packs both values into the Intent,
 * and initViews reads them back, adds the fragment once and sets up the toolbar.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import radio.fm.live.online.podcasts.player.free.podio.R;

import ui.radio.RadioCollectFragment;

public class LocalRadioListActivity extends StatBaseActivity {

    /**
     * Starts this screen from a fragment. The "title" and "list_type" extra keys must match the
     * keys read in initViews and initToolbar.
     */
    public static void openLocalRadioList(Fragment activity, String title, int listType) {
        Intent intent = new Intent(activity.getContext(), LocalRadioListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("list_type", listType);
        activity.startActivity(intent);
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
        String tag = RadioCollectFragment.class.getName();
        // After the activity is recreated, the fragment manager restores the tagged fragment. A
        // new fragment is therefore created only when this lookup returns null, so a second copy
        // is never stacked on top.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            Bundle bundle = new Bundle();
            // If the extra is missing, the list type falls back to 0.
            bundle.putInt("list_type", getIntent().getIntExtra("list_type", 0));
            fragment = new RadioCollectFragment();
            ((RadioCollectFragment) fragment).listTag = "Local_list";
            fragment.setArguments(bundle);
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
        // If the "title" extra is missing, the title is null.
        setTitle(getIntent().getStringExtra("title"));
    }


    private void onBackClicked(View view) {
        finish();
    }
}
