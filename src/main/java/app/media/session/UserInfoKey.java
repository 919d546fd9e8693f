/*
 * Identifies a media session caller by package name, pid and uid, and treats a negative pid as
 * unknown when comparing.
 */
package app.media.session;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

class UserInfoKey implements UserIdentity {

    private String packageName;
    private int pid;
    private int uid;

    UserInfoKey(String packageName, int pid, int uid) {
        this.packageName = packageName;
        this.pid = pid;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof UserInfoKey)) {
            return false;
        } else {
            UserInfoKey that = (UserInfoKey) o;
            // The pid is only compared when both sides know it (non-negative).
            if (this.pid >= 0 && that.pid >= 0) {
                return TextUtils.equals(this.packageName, that.packageName) && this.pid == that.pid && this.uid == that.uid;
            } else {
                return TextUtils.equals(this.packageName, that.packageName) && this.uid == that.uid;
            }
        }
    }

    @Override
    public int hashCode() {
        // Pid stays out of the hash because equality can ignore it, so keys that are equal with a
        // negative pid still hash alike.
        return ObjectsCompat.hash(this.packageName, this.uid);
    }
}
