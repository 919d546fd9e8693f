/*
 * Hosts an OnlineRadioListFragment under a toolbar titled from the caller. The caller's list type
 * and Parcelable payload become the fragment's arguments. openRadioList writes the extras, and
 * initViews turns them into arguments once. onDestroy clears a cached native ad held by a shared
 * instance.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ui.radio.OnlineRadioListFragment;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.ad.SuperRadioNativePicLocal;

public class RadioListActivity extends StatBaseActivity {

    /**
     * data can be any Parcelable. It is forwarded unread to the fragment under "post_data".
     */
    public static void openRadioList(Fragment fragment, String title, int listType, Parcelable data) {
        Intent intent = new Intent(fragment.getContext(), RadioListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("list_type", listType);
        intent.putExtra("post_data", data);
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
        String tag = OnlineRadioListFragment.class.getName();
        // After recreation, the manager already holds the tagged fragment, so the arguments are
        // built only on a fresh start. Without this check, a second fragment would replace the
        // restored one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            Bundle bundle = new Bundle();
            // A missing list type defaults to 0, and a missing payload puts null into the bundle.
            bundle.putInt("list_type", getIntent().getIntExtra("list_type", 0));
            bundle.putParcelable("post_data", getIntent().getParcelableExtra("post_data"));
            fragment = new OnlineRadioListFragment();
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
        // A missing "title" extra leaves the title null.
        setTitle(getIntent().getStringExtra("title"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad cache is reached through the companion's getInstance. It is cleared each time
        // this activity is destroyed.
        SuperRadioNativePicLocal.Companion.getInstance().clearCachedAd();
    }

    private void onBackClicked(View view) {
        finish();
    }
}
