/*
 * Drives the login and favorite-sync network calls through three data sources: one for login, one
 * for pulling favorites and one for pushing them. Each call runs setUp on its data source and then
 * refresh(false). Pull and push use separate SyncFavoriteDataDs instances, so setting up one never
 * touches the parameters of the other. The setters let a caller swap any data source for another
 * instance.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import com.google.gson.Gson;


import radio.fm.live.online.podcasts.player.free.podio.repository.bean.SyncFavoriteData;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.SyncFavoriteData.UserData;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.LoginDataDs;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.SyncFavoriteDataDs;

public final class LoginDataRepository {
    private LoginDataDs loginDataDs;
    /**
     * Kept apart from the pull source so that a push and a pull can each hold their own user id,
     * payload and version.
     */
    private SyncFavoriteDataDs pushFavoriteDataDs;
    private SyncFavoriteDataDs pullFavoriteDataDs;

    public LoginDataRepository() {
        loginDataDs = new LoginDataDs();
        pushFavoriteDataDs = new SyncFavoriteDataDs();
        pullFavoriteDataDs = new SyncFavoriteDataDs();
    }

    public final LoginDataDs getLoginDataDs() {
        return loginDataDs;
    }

    public final SyncFavoriteDataDs getPullFavoriteDataDs() {
        return pullFavoriteDataDs;
    }

    public final SyncFavoriteDataDs getPushFavoriteDataDs() {
        return pushFavoriteDataDs;
    }

    public final void setLoginDataDs(LoginDataDs loginDataDs) {
        this.loginDataDs = loginDataDs;
    }

    public final void setPullFavoriteDataDs(SyncFavoriteDataDs pullFavoriteDataDs) {
        this.pullFavoriteDataDs = pullFavoriteDataDs;
    }

    public final void setPushFavoriteDataDs(SyncFavoriteDataDs pushFavoriteDataDs) {
        this.pushFavoriteDataDs = pushFavoriteDataDs;
    }

    public final void login(String thirdId, int thirdType, String device) {
        loginDataDs.setUp(thirdId, thirdType, device);
        loginDataDs.refresh(false);
    }

    public final void pullFavoriteData(String userId, long syncVersion) {
        // Serializes a newly built UserData with Gson, so the payload holds only the defaults of
        // UserData and not the caller's favorites.
        UserData userData = new UserData();
        String userDataStr = (new Gson()).toJson(userData);
        pullFavoriteDataDs.setUp(userId, userDataStr, syncVersion);
        pullFavoriteDataDs.refresh(false);
    }

    public final void pushFavoriteData(String userId, long syncVersion) {
        // This sends the same default payload as the pull; the overload that takes a UserData
        // sends real favorites.
        UserData userData = new UserData();
        String userDataStr = (new Gson()).toJson(userData);
        pushFavoriteDataDs.setUp(userId, userDataStr, syncVersion);
        pushFavoriteDataDs.refresh(false);
    }

    public final void pushSyncData(SyncFavoriteData newSyncFavoriteData) {
        // The id is sent as its text form, e.g. 42 becomes "42".
        String userId = String.valueOf(newSyncFavoriteData.getUser_id());
        UserData userData = newSyncFavoriteData.getUser_data();
        // Passing this Long to the long parameter unboxes it, which throws NullPointerException if
        // the record has no sync version.
        Long syncVersion = newSyncFavoriteData.getSync_version();
        this.pushFavoriteData(userId, userData, syncVersion);
    }

    /**
     * Feed times are sent as given: the sync record already keeps them in seconds.
     */
    public final void pushFavoriteData(String userId, UserData userData, long syncVersion) {
        Gson gson = new Gson();
        String userDataStr = gson.toJson(userData);

        // The data source receives the JSON text, not the object, together with the id and the
        // version.
        pushFavoriteDataDs.setUp(userId, userDataStr, syncVersion);
        pushFavoriteDataDs.refresh(false);
    }
}
