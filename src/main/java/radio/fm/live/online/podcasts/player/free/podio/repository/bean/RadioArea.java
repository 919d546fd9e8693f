/*
 * Holds a region entry with a code, title, language, a withCity flag and a check flag, and moves
 * all five through a Parcel. Equality and hashing cover every field, including check. Setting
 * check therefore changes how an instance compares inside lists and hash sets.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class RadioArea implements Parcelable {
    public String code;
    public String title;
    public String lang;
    public boolean withCity;

    /**
     * Counted in equals and hashCode like the data fields, so an instance kept in a HashSet has to
     * come out of the set before check is flipped, or it can no longer be found.
     */
    public boolean check;

    public RadioArea() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RadioArea radioArea = (RadioArea) obj;
        return this.withCity == radioArea.withCity &&
                this.check == radioArea.check &&
                Objects.equals(this.code, radioArea.code) &&
                Objects.equals(this.title, radioArea.title) &&
                Objects.equals(this.lang, radioArea.lang);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, title, lang, withCity, check);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.lang);
        // Each boolean is written as one byte, 1 for true and 0 for false. The Parcel constructor
        // reads them back in this same order and treats any non-zero byte as true.
        dest.writeByte(this.withCity ? (byte) 1 : (byte) 0);
        dest.writeByte(this.check ? (byte) 1 : (byte) 0);
    }

    protected RadioArea(Parcel in) {
        this.code = in.readString();
        this.title = in.readString();
        this.lang = in.readString();
        this.withCity = in.readByte() != 0;
        this.check = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RadioArea> CREATOR = new Parcelable.Creator<RadioArea>() {
        @Override
        public RadioArea createFromParcel(Parcel source) {
            return new RadioArea(source);
        }

        @Override
        public RadioArea[] newArray(int size) {
            return new RadioArea[size];
        }
    };
}
