/*
 * Holds a favorites sync payload: a version number, a user id and a nested UserData with two
 * string lists, episods and fms, and a feeds map from string to Long. The UserData and all three
 * collections start empty rather than null, and their setters reject null through Kotlin's
 * parameter check. The two Long fields have no such check and start as null.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SyncFavoriteData {
    private Long sync_version;
    private Long user_id;
    private UserData user_data = new UserData();

    public final Long getSync_version() {
        return sync_version;
    }

    public final UserData getUser_data() {
        return user_data;
    }

    public final Long getUser_id() {
        return user_id;
    }

    public final void setSync_version(Long sync_version) {
        this.sync_version = sync_version;
    }

    public final void setUser_data(UserData user_data) {
        // checkNotNullParameter throws when user_data is null, so getUser_data never returns null.
        Intrinsics.checkNotNullParameter(user_data, "<set-?>");
        this.user_data = user_data;
    }

    public final void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    /**
     * Its getters return the live collections, so adding to them changes this payload directly.
     */
    public static final class UserData {
        private List<String> episods = new ArrayList<>();
        /**
         * LinkedHashMap iterates the feeds in the order they were inserted.
         */
        private Map<String, Long> feeds = new LinkedHashMap<>();
        private List<String> fms = new ArrayList<>();

        public final List<String> getEpisods() {
            return this.episods;
        }

        public final Map<String, Long> getFeeds() {
            return this.feeds;
        }

        public final List<String> getFms() {
            return this.fms;
        }

        public final void setEpisods(List<String> list) {
            Intrinsics.checkNotNullParameter(list, "<set-?>");
            this.episods = list;
        }

        public final void setFeeds(Map<String, Long> map) {
            Intrinsics.checkNotNullParameter(map, "<set-?>");
            this.feeds = map;
        }

        public final void setFms(List<String> list) {
            Intrinsics.checkNotNullParameter(list, "<set-?>");
            this.fms = list;
        }
    }
}
