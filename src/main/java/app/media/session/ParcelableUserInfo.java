/*
 * Wraps a platform RemoteUserInfo together with the package name, pid and uid key fields from
 * UserInfoKey, so comparisons use those values.
 */
package app.media.session;

import android.media.session.MediaSessionManager;

final class ParcelableUserInfo extends UserInfoKey {

    final MediaSessionManager.RemoteUserInfo userInfo;
    
    ParcelableUserInfo(MediaSessionManager.RemoteUserInfo userInfo) {
        super(userInfo.getPackageName(), userInfo.getPid(), userInfo.getUid());
        this.userInfo = userInfo;
    }
    
    /**
     * Builds the platform object from the same three values given to the key.
     */
    ParcelableUserInfo(String packageName, int pid, int uid) {
        super(packageName, pid, uid);
        this.userInfo = UserInfoFactory.create(packageName, pid, uid);
    }
    
    static String extractPackageName(MediaSessionManager.RemoteUserInfo userInfo) {
        return userInfo.getPackageName();
    }
}
