/*
 * Static helpers that turn UI actions into Android intents: they open app screens from an activity
 * or fragment, share text, files and media links, and hand media to PlayManager. playMediaInList
 * sends an item either to the web page screen or to PlayManager, then opens the player screen.
 * shareMediaLink builds a short Dynamic Link asynchronously, and its completion callback feeds
 * shareText. shareFiles turns each path into a URI through getFileUri before it launches a
 * chooser. The class holds no fields, so each call depends only on its arguments and on
 * PlayManager's singleton.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.AnalyticsTracker;

import app.init.AnalyticsManager;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PodcastGenre;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.BestPodcastListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.CarModeActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.BraneBexListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.LocalEpisodeListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.LocalRadioListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.MediaInfoActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PlayerActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PodcastDetailActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.RadioListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.SearchActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.WebActivity;

public abstract class IntentHelper {

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".podioFileProvider";
            return FileProvider.getUriForFile(context, authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * On success the share_content string, formatted with the item's title, gets the short link
     * appended and goes to shareText with the title as subject. On failure only a short toast
     * appears.
     */
    private static void onShareLinkComplete(Activity activity, MediaItem item, Task<ShortDynamicLink> task) {
        if (task.isSuccessful()) {
            // Short link created
            String content = activity.getString(R.string.share_content, item.title) + task.getResult().getShortLink();
            shareText(activity, item.title, content);
        } else {
            // Error
            Toast.makeText(activity, "share err", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tries the developer page over https first. If starting that activity throws, for example
     * because nothing handles the intent, it retries with the market scheme. An exception from the
     * retry reaches the caller.
     */
    public static void openDeveloperPage(Context context) {
        String devId = "YOUR_DEVELOPER_ID";
        try {
            Uri marketUri = Uri.parse("https://play.google.com/store/apps/dev?id=" + devId);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            context.startActivity(marketIntent);
        } catch (Exception ignored) {
            Uri marketUri = Uri.parse("market://details?id=" + devId);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            context.startActivity(marketIntent);
        }
    }

    public static void playMedia(Context context, MediaItem item) {
        playMediaInList(context, item, null);
    }

    /**
     * The analytics event is sent before any other check, so it is recorded even when an HTML item
     * has no URL and nothing opens. A null item does nothing.
     */
    public static void playMediaInList(Context context, MediaItem item, List playList) {
        if (item == null) {
            return;
        }
        int mediaType = item.mediaType;
        if (mediaType == MediaItem.TYPE_PODCAST) {
            AnalyticsManager.sendResultEvent("action_podcast_play", true);
        } else {
            AnalyticsManager.sendResultEvent("action_radio_play", true);
        }

        // An item PlayManager treats as HTML opens in the web page screen with its first URL
        // instead of being queued. Whatever is playing is paused, and the player queue is left
        // unchanged.
        if (PlayManager.getInstance().isHtmlPlayItem(item)) {
            if (item.getUrls().size() == 0) {
                return;
            }
            openWebPage(context, item.title, (String) item.getUrls().get(0));
            if (PlayManager.getInstance().isPlaying()) {
                PlayManager.getInstance().pause(context);
            }
            return;
        }
        // The list becomes the queue only if it contains the item by equals, and indexOf picks the
        // first match. Example: a five-item list with the item at index 3 queues all five and
        // starts at 3. An item not in the list is played alone.
        if (playList != null && !playList.isEmpty() && playList.contains(item)) {
            PlayManager.getInstance().setPlaylist(context, playList, playList.indexOf(item));
        } else {
            PlayManager.getInstance().set(context, item);
        }
        // In car mode the player screen is not opened.
        if (!PlayManager.getInstance().isCarMode()) {
            PlayerActivity.start(context);
        }
    }

    /**
     * The deep link is the app's store page, with the media id in an episode parameter for
     * podcasts or a radio parameter for anything else. The referrer is empty. The link is built
     * asynchronously, and the listener is scoped to the activity, so it is dropped if the activity
     * stops before the link returns.
     */
    public static void shareMediaLink(Activity activity, MediaItem item) {
        if (item == null) {
            return;
        }
        String referrer = "";
        String packageName = "radio.fm.live.online.podcasts.player.free.podio";
        String link;
        if (item.mediaType == MediaItem.TYPE_PODCAST) {
            link = "https://play.google.com/store/apps/details?id=" + packageName + "&referrer=" + referrer + "&episode=" + item.mediaId;
        } else {
            link = "https://play.google.com/store/apps/details?id=" + packageName + "&referrer=" + referrer + "&radio=" + item.mediaId;
        }
        // The Android parameters open the installed app and fall back to the store page otherwise.
        // The social tags title the link preview with the item's title, and the analytics
        // parameters set source, medium and campaign.
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://links.example")
                // Open the app or redirect to the store
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(activity.getPackageName())
                        .setFallbackUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                        .build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(item.title)
                        .build())
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder()
                        .setSource("podio")
                        .setMedium("social")
                        .setCampaign("promo")
                        .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, task -> onShareLinkComplete(activity, item, task));
    }

    public static void shareText(Context context, String subject, String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
    }

    /**
     * Returns whether the chooser was launched. A null context, or a null or empty list, returns
     * false at once. Inside the try, any exception returns false after its stack trace is printed:
     * a non-String element, a path FileProvider rejects, or a missing handler.
     */
    public static boolean shareFiles(Context context, List filePaths, String type) {
        if (context == null) {
            return false;
        }
        int size = filePaths == null ? 0 : filePaths.size();
        if (size == 0) {
            return false;
        }
        try {
            Intent detailIntent = new Intent(Intent.ACTION_VIEW);
            Intent intent;
            // One path sends a single URI with ACTION_SEND. Two or more paths send
            // ACTION_SEND_MULTIPLE with the URIs in path order, so three paths give a
            // three-element EXTRA_STREAM list.
            if (size == 1) {
                intent = detailIntent;
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, new File((String) filePaths.get(0))));
            } else {
                intent = detailIntent;
                ArrayList uriArr = new ArrayList<>();
                for (String path : (List<String>) filePaths) {
                    uriArr.add(getFileUri(context, new File(path)));
                }
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArr);
            }
            intent.setType(type);
            Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.share_to));
            // NEW_TASK lets a non-activity context start the chooser. The read grant covers the
            // content URIs that getFileUri returns on newer releases.
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(chooserIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openCarMode(Activity activity) {
        CarModeActivity.start(activity);
        AnalyticsTracker.trackCardModeClick();
    }

    public static void openBraneBex(Activity activity) {
        activity.startActivity(new Intent(activity, BraneBexListActivity.class));
    }

    public static void openLocalEpisodes(Fragment fragment, String id, int mediaType, long podcastId) {
        LocalEpisodeListActivity.start(fragment, id, mediaType, podcastId);
    }

    public static void openLocalRadios(Fragment fragment, String countryCode, int mediaType) {
        LocalRadioListActivity.openLocalRadioList(fragment, countryCode, mediaType);
    }

    public static void openMediaInfo(Activity activity, MediaItem item) {
        MediaInfoActivity.openMediaInfo(activity, item);
    }

    public static void openRadioList(Fragment fragment, String id, int mediaType, Parcelable category) {
        RadioListActivity.openRadioList(fragment, id, mediaType, category);
    }

    /**
     * The podcast travels under the post_data extra. Nothing starts while the fragment is
     * detached.
     */
    public static void openPodcastDetail(Fragment fragment, Podcast post) {
        Intent intent = new Intent(fragment.getContext(), PodcastDetailActivity.class);
        intent.putExtra("post_data", post);
        if (!fragment.isDetached()) {
            fragment.startActivity(intent);
        }
    }

    /**
     * A given view is shared under the transition name icon, so the detail screen's matching view
     * needs that name to animate. A null view falls back to the plain open.
     */
    @RequiresApi(api = 21)
    public static void openPodcastDetailWithIcon(Fragment fragment, Podcast post, View iconView) {
        if (iconView == null) {
            openPodcastDetail(fragment, post);
        } else {
            openPodcastDetailWithTransition(fragment, post, Pair.create(iconView, "icon"));
        }
    }

    /**
     * Options stay null, which gives a plain start, when no pairs are passed or the fragment has
     * no live activity. A detached fragment starts nothing.
     */
    @RequiresApi(api = 21)
    public static void openPodcastDetailWithTransition(Fragment fragment, Podcast post, Pair... sharedElements) {
        Intent intent = new Intent(fragment.getContext(), PodcastDetailActivity.class);
        intent.putExtra("post_data", post);
        Bundle options = null;
        if (!fragment.isDetached()) {
            Activity activity = fragment.getActivity();
            if (!(sharedElements == null || sharedElements.length == 0 || activity == null || activity.isDestroyed())) {
                options = ActivityOptions.makeSceneTransitionAnimation(activity, sharedElements).toBundle();
            }
            fragment.startActivity(intent, options);
        }
    }

    /**
     * The genre id is converted to a string for the analytics call.
     */
    public static void openGenrePodcasts(Fragment fragment, PodcastGenre genreBean) {
        BestPodcastListActivity.start(fragment, genreBean.name, genreBean.id);
        AnalyticsTracker.trackPodcastDetailList(genreBean.name, String.valueOf(genreBean.id));
    }

    /**
     * The media type travels under list_type, the same key openSearchFromFragment uses.
     */
    public static void openSearch(Activity activity, int mediaType) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("list_type", mediaType);
        activity.startActivity(intent);
    }

    public static void openSearchFromFragment(Fragment fragment, int mediaType) {
        Intent intent = new Intent(fragment.getContext(), SearchActivity.class);
        intent.putExtra("list_type", mediaType);
        fragment.startActivity(intent);
    }

    public static void openWebPage(Context context, String name, String url) {
        WebActivity.launch(context, name, url);
    }

    /**
     * Both toast helpers use the long duration; this one takes a string resource id.
     */
    public static void showToast(Context context, int id) {
        Toast.makeText(context, id, Toast.LENGTH_LONG).show();
    }

    public static void showToastText(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
