/*
 * Holds a signed-in user's profile: ids, login type, a Google ID token, picture, name and a sync
 * version. Each string starts empty, and each string setter throws on null through Kotlin's
 * parameter check, so the string getters never return null. loginType defaults to 1 and
 * syncVersion to 0.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import kotlin.jvm.internal.Intrinsics;

public class UserBean {
    private long syncVersion;
    private String thirdLoginId = "";
    private String userId = "";
    private int loginType = 1;
    private String googleIdToken = "";
    private String profilePicture = "";
    private String userName = "";

    public final String getGoogleIdToken() {
        return this.googleIdToken;
    }

    public final int getLoginType() {
        return this.loginType;
    }

    public final String getProfilePicture() {
        return this.profilePicture;
    }

    public final long getSyncVersion() {
        return this.syncVersion;
    }

    public final String getThirdLoginId() {
        return this.thirdLoginId;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setGoogleIdToken(String str) {
        // The check throws before the assignment, so a null argument leaves the previous token in
        // place; the other string setters follow the same rule.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.googleIdToken = str;
    }

    public final void setLoginType(int i) {
        this.loginType = i;
    }

    public final void setProfilePicture(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.profilePicture = str;
    }

    public final void setSyncVersion(long j) {
        this.syncVersion = j;
    }

    public final void setThirdLoginId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.thirdLoginId = str;
    }

    public final void setUserId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.userId = str;
    }

    public final void setUserName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.userName = str;
    }
}
