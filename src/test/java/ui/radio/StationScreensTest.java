/*
 * Exercises the radio tab, station lists by category, area and language, search with its history,
 * favourites, play history and playlists against the test server's data, judging each screen by
 * its visible texts. Screens are opened the way the app opens them, through an IntentHelper call
 * from a hosted fragment, and later screens are built from the intents the shadows record. Most
 * checks poll with waitFor so network and database threads can deliver. Tests share stored state;
 * one changes the selected area and sets it back to us for the others.
 */
package ui.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.Screens.host;
import static server.Screens.open;
import static server.Screens.shows;
import static server.Screens.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.fragment.PlaylistFragment;
import app.util.IntentHelper;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.AreaRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.OnlineRadioListRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioCategory;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioLanguage;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.AreaActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.LocalEpisodeListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.LocalRadioListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.PodcastDetailActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.RadioListActivity;
import radio.fm.live.online.podcasts.player.free.podio.view.activity.SearchActivity;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;
import server.Screens;
import server.Screens.Host;

/** The radio, search and "my" screens against the backend replacement (stubs/server/data). */
@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {

    private static Activity stationList(int type, android.os.Parcelable data) {
        // Builds a host activity with a bare fragment, lets IntentHelper start the list from it,
        // then builds RadioListActivity from the captured intent.
        return open(RadioListActivity.class, f -> IntentHelper.openRadioList(f, "Stations", type, data));
    }

    private static Activity searchScreen() {
        // Opens the search screen in the radio list mode by the same fragment-hosted route.
        return open(SearchActivity.class, f -> IntentHelper.openSearchFromFragment(f, SearchActivityViewModel.radioListType));
    }

    private static void search(Activity activity, String keyword) {
        EditText input = activity.findViewById(R.id.et_search);
        input.setText(keyword);
        // onEditorAction with the search action runs the field's editor-action listener, as the
        // keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    @Config(qualifiers = "h1000dp") // the area's stations sit below the categories
    public void radioTabShowsCategoriesAndStationsOfTheArea() throws Exception {
        Host home = host(new RadioFragment());
        // shows compares whole texts of visible text views and records the activity, so a timeout
        // lists what was on screen; waitFor gives up after 600 rounds of 50 ms looper time plus a
        // 20 ms sleep.
        waitFor(() -> shows(home, "News Talk") && shows(home, "City News Radio"));
    }

    @Test
    public void categoryListShowsItsStations() throws Exception {
        RadioCategory news = new RadioCategory();
        news.key = "news";
        news.title = "News Talk";
        Activity list = stationList(OnlineRadioListRepository.TYPE_CATEGORY, news);
        waitFor(() -> shows(list, "City News Radio"));
    }

    @Test
    public void areaListLoadsItsSecondPage() throws Exception {
        RadioArea us = new RadioArea();
        us.code = "us";
        // The server pages by 4; the fifth station of the area comes with the second page.
        Activity list = stationList(OnlineRadioListRepository.TYPE_AREA, us);
        waitFor(() -> shows(list, "Sports Talk USA"));
    }

    @Test
    public void languageListShowsThatLanguagesStations() throws Exception {
        RadioLanguage german = new RadioLanguage();
        german.name = "german";
        Activity list = stationList(OnlineRadioListRepository.TYPE_LANGUAGE, german);
        waitFor(() -> shows(list, "Klassik Berlin") && shows(list, "Rock Antenne Sued"));
    }

    @Test
    public void keywordFindsPodcastsEpisodesAndStations() throws Exception {
        Activity activity = searchScreen();
        search(activity, "jazz");
        waitFor(() -> shows(activity, "Smooth Jazz 24"));
        androidx.viewpager2.widget.ViewPager2 pager = activity.findViewById(R.id.viewPager);
        // The result pages are stations, episodes and podcasts at positions 0, 1 and 2;
        // setCurrentItem without smooth scrolling switches at once.
        pager.setCurrentItem(1, false);
        waitFor(() -> shows(activity, "Jazz After Dark #1"));
        pager.setCurrentItem(2, false);
        // shows matches exact text, so the podcast title is not satisfied by the episode title
        // that begins with it.
        waitFor(() -> shows(activity, "Jazz After Dark"));
    }

    @Test
    public void keywordIsKeptInHistoryAndCleared() throws Exception {
        Activity first = searchScreen();
        search(first, "rock");
        waitFor(() -> shows(first, "Classic Rock Highway"));
        // A fresh search screen lists earlier keywords, so the keyword of the first search appears
        // here.
        Activity second = searchScreen();
        waitFor(() -> shows(second, "rock"));
        second.findViewById(R.id.ic_clear).performClick();
        // Lets the confirmation dialog opened by the clear icon show before its positive button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shows(second, "rock"));
    }

    @Test
    public void emptyKeywordKeepsTheRecommendations() throws Exception {
        Activity activity = searchScreen();
        waitFor(() -> shows(activity, "City News Radio"));
        // An empty keyword is submitted; the recommendations must still show after one looper
        // step, checked once rather than polled.
        search(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity, "City News Radio"));
    }

    @Test
    public void podcastFoundBySearchOpensItsDetail() throws Exception {
        Activity activity = searchScreen();
        search(activity, "jazz");
        androidx.viewpager2.widget.ViewPager2 pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(2, false);
        waitFor(() -> shows(activity, "Jazz After Dark"));
        // rowOf climbs from the title to the RecyclerView's child, the row view that handles the
        // click.
        rowOf(activity.getWindow().getDecorView(), "Jazz After Dark").performClick();
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PodcastDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = org.robolectric.Robolectric.buildActivity(PodcastDetailActivity.class, next).setup().get();
        waitFor(() -> shows(detail, "Jazz After Dark") && shows(detail, "Jazz After Dark #1"));
    }

    /** The list row that shows the text. */
    private static android.view.View rowOf(android.view.View view, String text) {
        // Depth-first from the given view: the first visible TextView whose whole text equals the
        // argument is climbed until its parent is a RecyclerView, so the text must sit inside a
        // list row.
        if (view instanceof android.widget.TextView && view.isShown() && text.equals(((android.widget.TextView) view).getText().toString())) {
            while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (android.view.View) view.getParent();
            return view;
        }
        // Views that are neither the text nor a group end this branch with null; the first match
        // in child order wins.
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View row = rowOf(((android.view.ViewGroup) view).getChildAt(i), text);
            if (row != null) return row;
        }
        return null;
    }

    @Test
    public void collectedStationShowsInFavourites() throws Exception {
        MediaItem station = new MediaItem();
        station.mediaId = "2003";
        station.title = "Smooth Jazz 24";
        station.mediaType = MediaItem.TYPE_RADIO;
        new OnlineRadioListRepository(OnlineRadioListRepository.TYPE_AREA, null)
                .collect(androidx.test.core.app.ApplicationProvider.getApplicationContext(), station);
        Activity favourites = open(LocalRadioListActivity.class, f -> IntentHelper.openLocalRadios(f, "Favorites", 2));
        waitFor(() -> shows(favourites, "Smooth Jazz 24"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void changedAreaChangesTheTabsStations() throws Exception {
        Host home = host(new RadioFragment());
        waitFor(() -> shows(home, "City News Radio"));
        // The area icon starts AreaActivity, which is built from the intent the host recorded.
        home.findViewById(R.id.ic_area).performClick();
        Activity areas = org.robolectric.Robolectric.buildActivity(AreaActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView list = areas.findViewById(R.id.recyclerView);
        waitFor(() -> shows(areas, "United Kingdom"));
        // Picks the second row of the area list once United Kingdom is listed; the radio tab
        // should then reload for the new area.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shows(home, "London Calling") && !shows(home, "City News Radio"));
        RadioArea us = new RadioArea();
        us.code = "us";
        us.withCity = true;
        AreaRepository.getInstance().checkItem(us, 1); // the area the other tests expect
        // Waits for the tab to reload the restored area so the shared setting is back before the
        // next test.
        waitFor(() -> shows(home, "City News Radio"));
    }

    @Test
    public void playedStationShowsInHistory() throws Exception {
        RadioCategory news = new RadioCategory();
        news.key = "news";
        Activity list = stationList(OnlineRadioListRepository.TYPE_CATEGORY, news);
        waitFor(() -> shows(list, "City News Radio"));
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Tapping the first station plays it, which is what puts it into history.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity history = open(LocalRadioListActivity.class, f -> IntentHelper.openLocalRadios(f, "History", 1));
        waitFor(() -> shows(history, "City News Radio"));
    }

    @Test
    public void createdPlaylistShowsInTheList() throws Exception {
        PlaylistFragment playlists = new PlaylistFragment();
        Host host = host(playlists);
        // The playlist is created through the view model and stored asynchronously, so its row is
        // polled for.
        playlists.getViewModel().createPlaylist("Road trip");
        waitFor(() -> shows(host, "Road trip"));
    }

    /** Taps the row of a list (or its view of the given id) whose title is the text. */
    private static boolean tap(android.view.View view, String text, int id) {
        // Depth-first over children: only a direct child of a RecyclerView whose tv_title equals
        // the text counts as a row; id 0 taps the row itself, any other id taps that view inside
        // it.
        if (!(view instanceof android.view.ViewGroup)) return false;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View row = ((android.view.ViewGroup) view).getChildAt(i);
            android.widget.TextView title = row.findViewById(R.id.tv_title);
            if (view instanceof androidx.recyclerview.widget.RecyclerView && title != null && text.equals(title.getText().toString())) {
                // Returns performClick's result, true only when a click listener ran, which lets
                // waitFor retry until the row is bound and clickable.
                return (id == 0 ? row : row.findViewById(id)).performClick();
            }
            // Rows that do not match are searched too, so lists nested inside other views are
            // reached.
            if (tap(row, text, id)) return true;
        }
        return false;
    }

    @Test
    public void episodeAddedFromAListOpensInItsPlaylist() throws Exception {
        PlaylistFragment playlists = new PlaylistFragment();
        Host host = host(playlists);
        playlists.getViewModel().createPlaylist("Commute");
        waitFor(() -> shows(host, "Commute"));
        Activity activity = searchScreen();
        search(activity, "jazz");
        ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        waitFor(() -> shows(activity, "Jazz After Dark #1"));
        // its "more" button, then "add to playlist" in the popup, then the playlist in the dialog
        tap(activity.getWindow().getDecorView(), "Jazz After Dark #1", R.id.ic_more);
        // The popup window's content view is read as a ListView to reach the menu items.
        android.widget.ListView menu = (android.widget.ListView) shadowOf(androidx.test.core.app.ApplicationProvider.<android.app.Application>getApplicationContext())
                .getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The item is chosen by its text, not its position; performItemClick passes the index
            // as both position and id.
            if (activity.getString(R.string.add_to_playlist_menu).equals(menu.getAdapter().getItem(i).toString())) menu.performItemClick(null, i, i);
        }
        // The playlist dialog appears asynchronously, so await polls until ShadowDialog has one.
        android.app.Dialog picker = Screens.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // Retries until the dialog's list is bound and the Commute row's click runs.
        waitFor(() -> tap(picker.getWindow().getDecorView(), "Commute", 0));
        tap(host.getWindow().getDecorView(), "Commute", 0);
        Activity playlist = org.robolectric.Robolectric.buildActivity(LocalEpisodeListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(playlist, "Jazz After Dark #1"));
    }
}
