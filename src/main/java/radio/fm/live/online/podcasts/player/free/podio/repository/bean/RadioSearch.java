/*
 * Carries a search name and a sort order string through a Parcel. The class defines no equals, so
 * instances compare by identity.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RadioSearch implements Parcelable {
    public String name;
    /**
     * The public constructor keeps this default. The Parcel constructor replaces it with whatever
     * was written, which can be null if the public field was set to null before writing.
     */
    public String order = "clickcount";

    public RadioSearch(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.order);
    }

    protected RadioSearch(Parcel in) {
        this.name = in.readString();
        this.order = in.readString();
    }

    public static final Parcelable.Creator<RadioSearch> CREATOR = new Parcelable.Creator<RadioSearch>() {
        @Override
        public RadioSearch createFromParcel(Parcel source) {
            return new RadioSearch(source);
        }

        @Override
        public RadioSearch[] newArray(int size) {
            return new RadioSearch[size];
        }
    };
}
