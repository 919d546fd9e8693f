/*
 * Holds a language's name, code and station count and passes them through a Parcel in a fixed
 * order, with equality over all three.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class RadioLanguage implements Parcelable {
    public String name;
    public String code;
    public int stationCount;

    public RadioLanguage() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RadioLanguage that = (RadioLanguage) obj;
        // stationCount is part of equality, so the same language with a refreshed count does not
        // equal an older copy.
        return stationCount == that.stationCount &&
                Objects.equals(name, that.name) &&
                Objects.equals(code, that.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, code, stationCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeInt(this.stationCount);
    }

    /**
     * Reads name and code first and the int last, matching writeToParcel; reading the int earlier
     * would misalign every field.
     */
    protected RadioLanguage(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.stationCount = in.readInt();
    }

    public static final Parcelable.Creator<RadioLanguage> CREATOR = new Parcelable.Creator<RadioLanguage>() {
        @Override
        public RadioLanguage createFromParcel(Parcel source) {
            return new RadioLanguage(source);
        }

        @Override
        public RadioLanguage[] newArray(int size) {
            return new RadioLanguage[size];
        }
    };
}
