/*
 * Shows a media item's title, artwork and HTML description. openMediaInfo copies the item's fields
 * into Intent extras, and initData reads them back. When an id was passed, initData asks
 * MediaInfoVM to load the item and fills the description from the observed result. Otherwise it
 * renders the description carried in the Intent. The title and image always come from the extras.
 * initData uses the views found in initViews, so initViews must run first.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.MediaInfoVM;

import app.util.ImageLoader2;

public class MediaInfoActivity extends StatBaseActivity {

    /**
     * The item's mediaId travels under the "list_is" key and its expand text under "post_data".
     * initData reads the same keys.
     */
    public static void openMediaInfo(Activity activity, MediaItem item) {
        Intent intent = new Intent(activity, MediaInfoActivity.class);
        intent.putExtra("title", item.title);
        intent.putExtra("path", item.icon);
        intent.putExtra("list_is", item.mediaId);
        intent.putExtra("post_data", item.expand);
        activity.startActivity(intent);
    }

    private ImageView iconView;
    private TextView titleView;

    private TextView descView;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String desc = intent.getStringExtra("post_data");
        String id = intent.getStringExtra("list_is");
        // A non-empty id takes precedence. The passed description is then ignored, and the loaded
        // item's expand text is shown instead once it arrives.
        if (!TextUtils.isEmpty(id)) {
            ((MediaInfoVM) viewModel).getMediaItem().observe(this, item -> showDescription((MediaItem) item));
            ((MediaInfoVM) viewModel).loadEpisode(id);
        } else if (!TextUtils.isEmpty(desc)) {
            if (!TextUtils.isEmpty(desc)) {
                // Plain newlines collapse when HTML is parsed, so each one becomes a break tag.
                // For example, "a\nb" renders on two lines.
                desc = desc.replace("\n", "<br>");
            }
            descView.setText(Html.fromHtml(desc));
            // LinkMovementMethod makes the links inside the parsed HTML clickable.
            descView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        titleView.setText(intent.getStringExtra("title"));
        String path = intent.getStringExtra("path");
        ImageLoader2.loadImage(iconView, path);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_info;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initToolbar();
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(MediaInfoVM.class);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void showDescription(MediaItem item) {
        // If the item is null or its expand text is empty, the description view is left as it was.
        if (item != null && !TextUtils.isEmpty(item.expand)) {
            descView.setText(Html.fromHtml(item.expand));
            descView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

}
