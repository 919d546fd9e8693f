/*
 * Hosts a single AreaFragment in R.id.fl_content and passes it an area type read from the
 * launching intent. The two static starters build the same intent, one from an Activity and one
 * from a Fragment, and initViews turns that intent's area_type extra into the fragment's
 * arguments.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.fragment.AreaFragment;

import radio.fm.live.online.podcasts.player.free.podio.R;

public class AreaActivity extends StatBaseActivity {
    public static void startFromActivity(Activity activity, int areaType) {
        Intent intent = new Intent(activity, AreaActivity.class);
        // This key must match the one read in initViews, which hands the value on to AreaFragment
        // as its area_type argument.
        intent.putExtra("area_type", areaType);
        activity.startActivity(intent);
    }

    public static void startFromFragment(Fragment fragment, int areaType) {
        Intent intent = new Intent(fragment.getContext(), AreaActivity.class);
        intent.putExtra("area_type", areaType);
        fragment.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_radio_area;
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        String tag = AreaFragment.class.getName();
        // Creation is skipped when the fragment manager already holds the tagged fragment, such as
        // one restored after recreation, so a second copy is not stacked.
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            Bundle data = new Bundle();
            // If the extra is missing, the area type falls back to 1.
            data.putInt("area_type", getIntent().getIntExtra("area_type", 1));
            Fragment area = new AreaFragment();
            area.setArguments(data);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, area, tag).commit();
        }
    }
}
