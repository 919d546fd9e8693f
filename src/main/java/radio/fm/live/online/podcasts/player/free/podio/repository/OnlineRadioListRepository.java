/*
 * Builds a paged list of radio stations from one of two online sources, chosen once in the
 * constructor from a type code. The service codes 33 to 35 use RadioListOurServiceDS; search,
 * language and any unknown code use RadioListRadioBrowserDS. The parcelable fills in the path or
 * the request data. After construction, callers can add request pairs, call request and then
 * loadMore, and observe the results through getMediaItems; collecting a station writes it to the
 * type-2 playlist through a repository built on first use.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioArea;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioCategory;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioLanguage;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioSearch;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.IMediaListDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.radio.RadioListOurServiceDS;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.radio.RadioListRadioBrowserDS;

import app.util.LanguageHelper;
import app.util.IntentHelper;

public class OnlineRadioListRepository {
    /**
     * 17 = 16 | 1, which is the Radio Browser bit plus bit 0.
     */
    public static final int TYPE_LANGUAGE = 1 << 4 | 1 << 0;
    private static final int TYPE_RADIO_BROWSER = 1 << 4;
    private static final int TYPE_OUR_SERVICE = 1 << 5;
    /**
     * The values work out as CATEGORY 33, AREA 34, CITY 35 (32 plus bits 0 and 1) and SEARCH 18
     * (16 plus bit 1).
     */
    public static final int TYPE_CATEGORY = TYPE_OUR_SERVICE | 1 << 0;
    public static final int TYPE_AREA = TYPE_OUR_SERVICE | 1 << 1;
    public static final int TYPE_CITY = TYPE_OUR_SERVICE | 1 << 0 | 1 << 1;
    public static final int TYPE_SEARCH = TYPE_RADIO_BROWSER | 1 << 1;
    /**
     * Final and assigned in every switch branch; because the default label shares the language
     * branch, unknown types still get a value.
     */
    private final IMediaListDataSource dataSource;
    private PlaylistWithTypeDetailRepository collectRepository;

    public OnlineRadioListRepository(int type, Parcelable parcelable) {
        String path = null;
        switch (type) {
            // Case 33 (TYPE_CATEGORY): if the parcelable is not a RadioCategory, string
            // concatenation appends the text "null" to the path.
            case TYPE_OUR_SERVICE | 1 << 0: {
                dataSource = new RadioListOurServiceDS();
                path = "/v1.0/fm/list/by_category/" +
                        (parcelable instanceof RadioCategory ? ((RadioCategory) parcelable).key : null);
            }
            break;
            // Case 34 (TYPE_AREA): a RadioArea with a null code adds no area pair, while any other
            // parcelable, null included, falls back to LanguageHelper.getAreaCode().
            case TYPE_OUR_SERVICE | 1 << 1: {
                RadioListOurServiceDS ds = new RadioListOurServiceDS();
                dataSource = ds;
                if (parcelable instanceof RadioArea) {
                    RadioArea area = (RadioArea) parcelable;
                    if (area.code != null) {
                        ds.getRequestData().put("area", area.code);
                    }
                } else {
                    ds.getRequestData().put("area", LanguageHelper.getAreaCode());
                }
                path = "/v1.0/fm/list/by_area";
            }
            break;
            // Case 35 (TYPE_CITY) fills the area the same way as case 34 but uses the by_state
            // path.
            case TYPE_OUR_SERVICE | 1 << 0 | 1 << 1: {
                RadioListOurServiceDS ds = new RadioListOurServiceDS();
                dataSource = ds;
                if (parcelable instanceof RadioArea) {
                    RadioArea area = (RadioArea) parcelable;
                    if (area.code != null) {
                        ds.getRequestData().put("area", area.code);
                    }
                } else {
                    ds.getRequestData().put("area", LanguageHelper.getAreaCode());
                }
                path = "/v1.0/fm/list/by_state";
            }
            break;
            case TYPE_SEARCH: {
                RadioListRadioBrowserDS ds = new RadioListRadioBrowserDS();
                dataSource = ds;
                // Without a RadioSearch, no name or order pair is added, so the request data holds
                // only the pairs a caller adds later through putPostKeyPair.
                if (parcelable instanceof RadioSearch) {
                    RadioSearch search = (RadioSearch) parcelable;
                    ds.getRequestData().put("name", search.name);
                    ds.getRequestData().put("order", search.order);
                }
                path = "/json/stations/search";
            }
            break;
            // Any unlisted type, e.g. 99, lands here and lists stations by language; if the
            // parcelable is not a RadioLanguage, the text "null" ends the path.
            default:
            case TYPE_RADIO_BROWSER | 1 << 0: {
                dataSource = new RadioListRadioBrowserDS();
                path = "/json/stations/bylanguage/" +
                        (parcelable instanceof RadioLanguage ? ((RadioLanguage) parcelable).name : null);
            }
            break;
        }
        // Runs after every branch, once the data source exists.
        dataSource.setRequestPath(path);
    }

    public void collect(Context context, MediaItem item) {
        // Built on the first collect only, so later calls ignore their context; type 2 makes each
        // add also set the FM favorite flag.
        if (collectRepository == null) {
            collectRepository = new PlaylistWithTypeDetailRepository(context, 2);
        }
        collectRepository.addItem(item);
    }

    public LiveData getMediaItems() {
        return dataSource.getMediaItems();
    }

    public void loadMore() {
        dataSource.loadMore();
    }

    /**
     * Adds to the same request data that the constructor fills with area, name or order pairs.
     */
    public void putPostKeyPair(String key, String value) {
        dataSource.getRequestData().put(key, value);
    }

    /**
     * Starts again from the first page (page 1, offset 0), e.g. for a new search key.
     */
    public void request() {
        dataSource.clearData();
        dataSource.request();
    }

    public void share(Activity activity, MediaItem item) {
        IntentHelper.shareMediaLink(activity, item);
    }
}
