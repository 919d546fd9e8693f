/*
 * Describes one playable item, a radio station (mediaType 1) or a podcast episode (mediaType 2),
 * with its metadata, playback progress and download state. One or more stream addresses are kept
 * twice: as the url string joined with "_,_" and as the urls list, which getUrls fills lazily from
 * url. addUrl and resetUrl update both forms together. equals and hashCode use the same thirteen
 * fields, so instances can serve as map keys. clone copies the list so the copy's urls can change
 * without touching the original.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MediaItem implements Cloneable {

    public static final int TYPE_RADIO = 1;
    public static final int TYPE_PODCAST = 2;
    /**
     * Starts as an empty string rather than null, because equals calls mediaId.equals directly and
     * would fail on null.
     */
    public @NonNull String mediaId = "";
    public String podcastId;
    public String podcastTitle;
    public String title;
    public String url;
    public String icon;
    public String area;
    public String areaCode;
    public String tag;
    public String expand;
    public long pubDate;
    public long duration;
    public long progress;
    public int mediaType;
    public int downloadState = 0;
    public String file;
    /**
     * Private, so it changes only through addUrl, resetUrl, getUrls and clone; it may lag behind
     * url if url is assigned directly after the list is filled.
     */
    private List<String> urls = new ArrayList<>();

    /**
     * Ignores podcastId, podcastTitle, file and urls; two items differing only there are equal.
     * getClass is compared, so a subclass instance never equals a plain MediaItem.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaItem mediaItem = (MediaItem) o;
        return pubDate == mediaItem.pubDate && duration == mediaItem.duration && progress == mediaItem.progress && mediaType == mediaItem.mediaType && downloadState == mediaItem.downloadState && mediaId.equals(mediaItem.mediaId) && Objects.equals(title, mediaItem.title) && Objects.equals(url, mediaItem.url) && Objects.equals(icon, mediaItem.icon) && Objects.equals(area, mediaItem.area) && Objects.equals(areaCode, mediaItem.areaCode) && Objects.equals(tag, mediaItem.tag) && Objects.equals(expand, mediaItem.expand);
    }

    /**
     * Appends to both forms: starting from url null, addUrl("a") then addUrl("b") gives url
     * "a_,_b" and urls [a, b].
     */
    public void addUrl(String url) {
        urls.add(url);
        if (TextUtils.isEmpty(this.url)) {
            this.url = url;
        } else {
            this.url += "_,_" + url;
        }
    }

    /**
     * Splits only when the list is empty, so url "a_,_b" set directly yields [a, b] on the first
     * call; once entries exist, later changes to url are not picked up.
     */
    public List<String> getUrls() {
        if (url != null && urls.isEmpty()) {
            String[] split = url.split("_,_");
            Collections.addAll(urls, split);
        }
        return urls;
    }

    /**
     * Hashes exactly the fields equals compares, keeping equal items in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mediaId, title, url, icon, area, areaCode, tag, expand, pubDate, duration, progress, mediaType, downloadState);
    }

    /**
     * Replaces both forms with a single address, so url and urls agree again after any direct
     * assignment to url.
     */
    public void resetUrl(String url) {
        this.url = url;
        urls.clear();
        urls.add(url);
    }

    /**
     * Object.clone copies every field shallowly and keeps the runtime class; only urls gets a
     * fresh list, so string fields stay shared, which is harmless because strings are immutable.
     */
    @NonNull
    @Override
    public MediaItem clone() {
        try {
            MediaItem copy = (MediaItem) super.clone();
            copy.urls = new ArrayList<>(urls);
            return copy;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        //出问题了
        MediaItem mediaItem = new MediaItem();
        mediaItem.mediaId = this.mediaId;
        mediaItem.podcastId = this.podcastId;
        mediaItem.title = this.title;
        mediaItem.url = this.url;
        mediaItem.icon = this.icon;
        mediaItem.area = this.area;
        mediaItem.areaCode = this.areaCode;
        mediaItem.tag = this.tag;
        mediaItem.expand = this.expand;
        mediaItem.pubDate = this.pubDate;
        mediaItem.duration = this.duration;
        mediaItem.progress = this.progress;
        mediaItem.mediaType = this.mediaType;
        mediaItem.downloadState = this.downloadState;
        mediaItem.podcastTitle = this.podcastTitle;
        return mediaItem;
    }

}
