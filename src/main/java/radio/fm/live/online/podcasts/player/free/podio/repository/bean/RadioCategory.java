/*
 * Holds a category's cover, key and title and makes it Parcelable, with equality and hashing over
 * all three strings. The integer TYPE_ constants are declared here, but no field of this class
 * stores one.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class RadioCategory implements Parcelable {
    /**
     * The four type codes are distinct values from 1 to 4, and none of them is read within this
     * class.
     */
    public static final int TYPE_RADIO_ALL = 1;
    public static final int TYPE_RADIO_MUSIC_SCHOOL = 2;
    public static final int TYPE_RADIO_MUSIC_ALL = 3;
    public static final int TYPE_PODCAST_ALL = 4;

    public String cover;
    public String key;
    public String title;

    public RadioCategory() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RadioCategory that = (RadioCategory) obj;
        // Objects.equals accepts null on either side, so two categories whose three strings are
        // all null are equal.
        return Objects.equals(this.cover, that.cover) &&
                Objects.equals(this.key, that.key) &&
                Objects.equals(this.title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cover, key, title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        dest.writeString(this.key);
        dest.writeString(this.title);
    }

    /**
     * Reads cover, key and title in the order writeToParcel wrote them. Because all three are
     * strings, a mismatch in either order would put values in the wrong fields without raising an
     * error.
     */
    protected RadioCategory(Parcel in) {
        this.cover = in.readString();
        this.key = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<RadioCategory> CREATOR = new Parcelable.Creator<RadioCategory>() {
        @Override
        public RadioCategory createFromParcel(Parcel source) {
            return new RadioCategory(source);
        }

        @Override
        public RadioCategory[] newArray(int size) {
            return new RadioCategory[size];
        }
    };
}
