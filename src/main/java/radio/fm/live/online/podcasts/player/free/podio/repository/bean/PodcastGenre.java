/*
 * Holds a genre with its id, weight, name and cover, plus a nested list of child genres, and makes
 * the whole tree Parcelable. Children go through addGenre into a list that each constructor
 * creates. writeToParcel writes the four fields and then the child list. The Parcel constructor
 * reads them back in that same order, rebuilding each child through CREATOR.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PodcastGenre implements Parcelable {
    public int id;
    public int weight;
    public String name;
    public String cover;

    /**
     * Final, but the list itself is mutable and getSubs hands it out directly, so a caller that
     * changes it changes this genre.
     */
    private final List<PodcastGenre> subs;

    public PodcastGenre() {
        subs = new ArrayList<>();
    }

    public void addGenre(PodcastGenre genre) {
        subs.add(genre);
    }

    public List<PodcastGenre> getSubs() {
        return subs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PodcastGenre that = (PodcastGenre) obj;
        // Equality includes the child list, so two genres with the same id differ when their
        // children differ; comparing the lists calls each child's equals in turn.
        return id == that.id &&
                weight == that.weight &&
                Objects.equals(name, that.name) &&
                Objects.equals(cover, that.cover) &&
                Objects.equals(subs, that.subs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, weight, name, cover, subs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.weight);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeTypedList(this.subs);
    }

    protected PodcastGenre(Parcel in) {
        this.id = in.readInt();
        this.weight = in.readInt();
        this.name = in.readString();
        this.cover = in.readString();
        // This must run after the four scalar reads to match the write order; createTypedArrayList
        // calls CREATOR for each child, which recurses down nested genres.
        this.subs = in.createTypedArrayList(PodcastGenre.CREATOR);
    }

    public static final Parcelable.Creator<PodcastGenre> CREATOR = new Parcelable.Creator<PodcastGenre>() {
        @Override
        public PodcastGenre createFromParcel(Parcel source) {
            return new PodcastGenre(source);
        }

        @Override
        public PodcastGenre[] newArray(int size) {
            return new PodcastGenre[size];
        }
    };
}
