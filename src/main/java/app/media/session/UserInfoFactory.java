/*
 * Builds a platform RemoteUserInfo from a package name, pid and uid, and ParcelableUserInfo uses
 * it in its value-only constructor.
 */
package app.media.session;

import android.media.session.MediaSessionManager;

public abstract class UserInfoFactory {

    public static MediaSessionManager.RemoteUserInfo create(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
}
