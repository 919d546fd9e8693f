/*
 * Holds one podcast's feed metadata, subscription and read-tracking values, and an optional list
 * of episodes as MediaItem. It passes between Android components as a Parcelable whose
 * writeToParcel and parcel constructor use the same field order. Episodes and subState are left
 * out of the parcel, and getEpisodes creates the list lazily so a received Podcast still returns a
 * usable list. equals and hashCode use the same ten metadata fields and ignore subscription state,
 * counts and episodes.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Podcast implements Parcelable {


    /**
     * Lets Android recreate a Podcast from a parcel through the protected constructor, and
     * allocate typed arrays of them.
     */
    public static final Creator<Podcast> CREATOR = new Creator<Podcast>() {
        @Override
        public Podcast createFromParcel(Parcel source) {
            return new Podcast(source);
        }

        @Override
        public Podcast[] newArray(int size) {
            return new Podcast[size];
        }
    };
    /**
     * Annotated non-null and set to "" by the no-argument constructor, but the parcel constructor
     * stores whatever readString returns.
     */
    @NonNull
    public String id;
    public String rss;
    public String title;
    public String categories;
    public long itunes_id;
    public String publisher;
    public String thumbnail;
    public String description;
    public String language;
    public int subState;
    public long sub_date_ms;
    public long latest_read_date_ms;
    public int unread_count;
    public long latest_pub_date_ms;
    private List<MediaItem> episodes;
    /**
     * Starts with an empty id and an empty episode list.
     */
    public Podcast() {
        id = "";
        episodes = new ArrayList<>();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * without the other shifts every later field. subState and episodes are not in the parcel, so
     * episodes stays null here until getEpisodes or addEpisode creates it.
     */
    protected Podcast(Parcel in) {
        id = in.readString();
        rss = in.readString();
        title = in.readString();
        itunes_id = in.readLong();
        publisher = in.readString();
        language = in.readString();
        thumbnail = in.readString();
        description = in.readString();
        categories = in.readString();
        sub_date_ms = in.readLong();
        latest_read_date_ms = in.readLong();
        unread_count = in.readInt();
        latest_pub_date_ms = in.readLong();
    }

    /**
     * Goes through getEpisodes, so it works even when episodes is null after unparcelling or
     * setEpisodes(null).
     */
    public void addEpisode(MediaItem item) {
        getEpisodes().add(item);
    }

    /**
     * A null title marks a podcast whose data could not be loaded.
     */
    public boolean isFailed() {
        return title == null;
    }

    /**
     * Returns false for every instance.
     */
    public boolean haveMore() {
        return false;
    }


    /**
     * Ignores subState, sub_date_ms, latest_read_date_ms, unread_count and episodes, so a changed
     * unread count does not make two podcasts unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Podcast podcast = (Podcast) o;
        return itunes_id == podcast.itunes_id
                && latest_pub_date_ms == podcast.latest_pub_date_ms
                && Objects.equals(id, podcast.id)
                && Objects.equals(rss, podcast.rss)
                && Objects.equals(language, podcast.language)
                && Objects.equals(title, podcast.title)
                && Objects.equals(categories, podcast.categories)
                && Objects.equals(publisher, podcast.publisher)
                && Objects.equals(thumbnail, podcast.thumbnail)
                && Objects.equals(description, podcast.description);
    }

    /**
     * Hashes exactly the ten fields equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, rss, language, title, categories, itunes_id, publisher, thumbnail, description, latest_pub_date_ms);
    }

    /**
     * Zero because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Thirteen values in a fixed order that the parcel constructor must read back identically;
     * episodes and subState are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.rss);
        dest.writeString(this.title);
        dest.writeLong(this.itunes_id);
        dest.writeString(this.publisher);
        dest.writeString(this.language);
        dest.writeString(this.thumbnail);
        dest.writeString(this.description);
        dest.writeString(this.categories);
        dest.writeLong(this.sub_date_ms);
        dest.writeLong(this.latest_read_date_ms);
        dest.writeInt(this.unread_count);
        dest.writeLong(this.latest_pub_date_ms);
    }

    /**
     * Creates and stores an empty list when episodes is null, so callers never get null.
     */
    public List<MediaItem> getEpisodes() {
        if (episodes == null) {
            episodes = new ArrayList<>();
        }
        return episodes;
    }

    /**
     * Stores the list given without copying, so later changes by the caller show through; null is
     * allowed and getEpisodes then replaces it.
     */
    public void setEpisodes(List<MediaItem> episodes) {
        this.episodes = episodes;
    }
}
