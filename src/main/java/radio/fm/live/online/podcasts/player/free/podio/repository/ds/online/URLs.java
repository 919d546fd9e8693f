/*
 * Holds the relative request paths and the host lists that the data sources join into URLs. Paths
 * ending in "/" take an appended value, and one path carries a %s filled by String.format.
 * BACKEND_URL is read from a system property once, when the interface's constants are initialized.
 * When that property is set, it replaces both host arrays with a single entry, so a property
 * change after that point has no effect.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.online;

public interface URLs {

    String OUR_SERVICE_PODCAST_AREAS = "/v1.0/podcast/areas";
    String OUR_SERVICE_PODCAST_GENRES = "/v1.0/podcast/categories";
    String OUR_SERVICE_RADIO_AREAS = "/v1.0/fm/areas";
    /**
     * The trailing slash lets a caller append a value directly, as with the other paths that end
     * in "/".
     */
    String OUR_SERVICE_CATEGORIES = "/v1.0/fm/categories/";

    String OUR_SERVICE_LIST_AREA = "/v1.0/fm/list/by_area";
    String OUR_SERVICE_LIST_CITY = "/v1.0/fm/list/by_state";
    String OUR_SERVICE_LIST_CATEGORY = "/v1.0/fm/list/by_category/";

    String OUR_SERVICE_PODCASTS_TRENDING_BY_AREA = "/v1.0/podcast/trending/by_area_v3";
    String OUR_SERVICE_PODCASTS_TRENDING_BY_LANG = "/v1.0/podcast/trending/by_lang";
    String OUR_SERVICE_PODCASTS_TRENDING_BY_CATE = "/v1.0/podcast/trending/by_cate_v3";

    String OUR_SERVICE_RECOMMEND_EPISODES = "/v1.0/podcast/episodes/trending_v2";
    String OUR_SERVICE_EPISODE_TRENDING_BY_LANG = "/v1.0/podcast/episodes/trending";

    /**
     * PodcastEpisodesByIdDS fills %s with the podcast id; for example, "123" gives
     * "/v1.0/podcast/123/episodes".
     */
    String OUR_SERVICE_PODCAST_EPISODES = "/v1.0/podcast/%s/episodes";
    String OUR_SERVICE_PODCAST_EPISODES_BY_IDS = "/v1.0/podcast/episodes/batch";

    String OUR_SERVICE_PODCAST_DETAIL_BY_ID = "/v1.0/podcast/query/by_id_v3";
    String OUR_SERVICE_PODCAST_DETAIL_BY_LISTID = "/v1.0/podcast/query/batch/by_ids_v3";
    String OUR_SERVICE_EPISODE_DETAIL_BY_LISTID = "/v1.0/podcast/episode/batch/by_ids";
    String OUR_SERVICE_PODCASTS_BY_RSS = "/v1.0/podcast/query/by_rss_v3";

    String OUR_SERVICE_SEARCH_PODCAST = "/v1.0/podcast/search_v3";
    String OUR_SERVICE_SEARCH_EPISODE = "/v1.0/podcast/episodes/search";

    String OUR_SERVICE_USER_LOGIN = "/v1.0/podcast/user/login";
    /**
     * EpisodeDetailByIdDS appends the episode id with concat, so "abc" gives
     * "/v1.0/podcast/episode/abc".
     */
    String OUR_SERVICE_EPISODE_DETAIL = "/v1.0/podcast/episode/";
    String OUR_SERVICE_SUBSCRIPTION_SYNC = "/v1.0/podcast/subscription/sync";
    String OUR_SERVICE_SUBSCRIPTION_REPORT = "/v1.0/podcast/subscription/report";

    String OUR_SERVICE_RADIO_DETAIL_BY_LISTID = "/v1.0/fm/query/batch/by_ids";

    String OUR_SERVICE_REPORT = "/v1.1/feedback/inform/rpp";
    String OUR_SERVICE_SYNC_DATA = "/v1.0/podcast/user/sync";

    String OUR_SERVICE_DEVICE_SYNC = "/v1.0/podcast/device/sync";

    /**
     * The system property app.backend.url (e.g. http://127.0.0.1:40123) sends the own service and
     * radio-browser requests to that one host instead; unset, the hosts below stay.
     */
    String BACKEND_URL = System.getProperty("app.backend.url");

    /**
     * The three-host default applies only when the property is absent. With it set, the array has
     * exactly one element.
     */
    String[] RADIO_BROWSER_HOSTS = BACKEND_URL != null ? new String[]{BACKEND_URL} : new String[]{"https://de1.api.radio-browser.info", "https://fr1.api" + ".radio-browser.info",
            "https://nl1.api.radio-browser.info"};

    String RADIO_BROWSER_SEARCH = "/json/stations/search";
    String RADIO_BROWSER_LANGUAGE = "/json/languages";
    String RADIO_BROWSER_LIST_LANGUAGE = "/json/stations/bylanguage/";

    /**
     * The same override rule applies here, so both host lists point at one host whenever the
     * property is set.
     */
    String[] OUR_SERVICE_HOSTS = BACKEND_URL != null ? new String[]{BACKEND_URL} : new String[]{"https://api.service.example"};
}
