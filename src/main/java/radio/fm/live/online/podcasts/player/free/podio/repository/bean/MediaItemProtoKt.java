/*
 * Wraps a ParseMediaItemProto.MediaItemProto builder in a DSL for setting the scalar fields and
 * the repeated urls field of one media item message. A Dsl comes only from Companion._create and
 * every getter, setter and clear call acts on that single shared _builder until _build produces
 * the immutable message. String setters and list methods check arguments for null first, so a null
 * never reaches the builder. The url string and the repeated urls are separate fields here;
 * nothing in this class keeps them in step. Entry points in MediaItemProtoKtKt create or copy a
 * builder and run a caller block on it.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.kotlin.DslList;
import com.google.protobuf.kotlin.DslProxy;
import com.google.protobuf.kotlin.ProtoDslMarker;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MediaItemProtoKt {
    /**
     * Single shared instance; the private constructor blocks any other.
     */
    public static final MediaItemProtoKt INSTANCE = new MediaItemProtoKt();

    /**
     * The marker annotation stops nested DSL blocks from calling this receiver's methods without
     * naming it.
     */
    @ProtoDslMarker
    public static final class Dsl {
        public static final Companion Companion = new Companion(null);
        private final ParseMediaItemProto.MediaItemProto.Builder _builder;

        /**
         * Private, so outside code reaches it only through the marker constructor used by
         * Companion._create.
         */
        private Dsl(ParseMediaItemProto.MediaItemProto.Builder builder) {
            this._builder = builder;
        }

        public static final class Companion {
            /**
             * Rejects a null builder and wraps the same builder without copying, so Dsl changes
             * show up in the builder passed in.
             */
            public final Dsl _create(ParseMediaItemProto.MediaItemProto.Builder builder) {
                Intrinsics.checkNotNullParameter(builder, "builder");
                return new Dsl(builder, null);
            }

            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        /**
         * The marker argument is always null and only makes this public signature distinct from
         * the private one.
         */
        public Dsl(ParseMediaItemProto.MediaItemProto.Builder builder, DefaultConstructorMarker defaultConstructorMarker) {
            this(builder);
        }

        /**
         * The builder's build() is typed as the generic lite message, so the result is cast to
         * MediaItemProto; calling it again after more changes builds a new message.
         */
        public final ParseMediaItemProto.MediaItemProto _build() {
            GeneratedMessageLite<ParseMediaItemProto.MediaItemProto, ParseMediaItemProto.MediaItemProto.Builder> build = this._builder.build();
            Intrinsics.checkNotNullExpressionValue(build, "build(...)");
            return (ParseMediaItemProto.MediaItemProto) build;
        }

        /**
         * Appends all values in order to the repeated urls field; the dslList argument is only
         * null-checked and plays no part in the change.
         */
        public final void addAllUrls(DslList<String, UrlsProxy> dslList, Iterable<String> values) {
            Intrinsics.checkNotNullParameter(dslList, "<this>");
            Intrinsics.checkNotNullParameter(values, "values");
            this._builder.addAllUrls(values);
        }

        /**
         * Appends one address; a null value throws before reaching the builder.
         */
        public final void addUrls(DslList<String, UrlsProxy> dslList, String value) {
            Intrinsics.checkNotNullParameter(dslList, "<this>");
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.addUrls(value);
        }

        /**
         * Each clear method resets one field on the builder to its protobuf default, empty string
         * for text and zero for numbers.
         */
        public final void clearArea() {
            this._builder.clearArea();
        }

        public final void clearAreaCode() {
            this._builder.clearAreaCode();
        }

        public final void clearDownloadState() {
            this._builder.clearDownloadState();
        }

        public final void clearDuration() {
            this._builder.clearDuration();
        }

        public final void clearExpand() {
            this._builder.clearExpand();
        }

        public final void clearFile() {
            this._builder.clearFile();
        }

        public final void clearIcon() {
            this._builder.clearIcon();
        }

        /**
         * After clearing, getMediaId returns an empty string, not null.
         */
        public final void clearMediaId() {
            this._builder.clearMediaId();
        }

        public final void clearMediaType() {
            this._builder.clearMediaType();
        }

        public final void clearPodcastId() {
            this._builder.clearPodcastId();
        }

        public final void clearPodcastTitle() {
            this._builder.clearPodcastTitle();
        }

        public final void clearProgress() {
            this._builder.clearProgress();
        }

        public final void clearPubDate() {
            this._builder.clearPubDate();
        }

        public final void clearTag() {
            this._builder.clearTag();
        }

        public final void clearTitle() {
            this._builder.clearTitle();
        }

        public final void clearUrl() {
            this._builder.clearUrl();
        }

        /**
         * Empties only the repeated urls; the separate url string is left unchanged.
         */
        public final void clearUrls(DslList<String, UrlsProxy> dslList) {
            Intrinsics.checkNotNullParameter(dslList, "<this>");
            this._builder.clearUrls();
        }

        /**
         * String getters return the builder value after a not-null check; protobuf returns an
         * empty string for an unset field, so a cleared area reads as "".
         */
        public final String getArea() {
            String area = this._builder.getArea();
            Intrinsics.checkNotNullExpressionValue(area, "getArea(...)");
            return area;
        }

        public final String getAreaCode() {
            String areaCode = this._builder.getAreaCode();
            Intrinsics.checkNotNullExpressionValue(areaCode, "getAreaCode(...)");
            return areaCode;
        }

        /**
         * Returns zero when the field was never set or was cleared.
         */
        public final int getDownloadState() {
            return this._builder.getDownloadState();
        }

        public final long getDuration() {
            return this._builder.getDuration();
        }

        public final String getExpand() {
            String expand = this._builder.getExpand();
            Intrinsics.checkNotNullExpressionValue(expand, "getExpand(...)");
            return expand;
        }

        public final String getFile() {
            String file = this._builder.getFile();
            Intrinsics.checkNotNullExpressionValue(file, "getFile(...)");
            return file;
        }

        public final String getIcon() {
            String icon = this._builder.getIcon();
            Intrinsics.checkNotNullExpressionValue(icon, "getIcon(...)");
            return icon;
        }

        /**
         * Reads the current builder value, so a setMediaId earlier in the same block is already
         * visible here.
         */
        public final String getMediaId() {
            String mediaId = this._builder.getMediaId();
            Intrinsics.checkNotNullExpressionValue(mediaId, "getMediaId(...)");
            return mediaId;
        }

        public final int getMediaType() {
            return this._builder.getMediaType();
        }

        public final String getPodcastId() {
            String podcastId = this._builder.getPodcastId();
            Intrinsics.checkNotNullExpressionValue(podcastId, "getPodcastId(...)");
            return podcastId;
        }

        public final String getPodcastTitle() {
            String podcastTitle = this._builder.getPodcastTitle();
            Intrinsics.checkNotNullExpressionValue(podcastTitle, "getPodcastTitle(...)");
            return podcastTitle;
        }

        public final long getProgress() {
            return this._builder.getProgress();
        }

        public final long getPubDate() {
            return this._builder.getPubDate();
        }

        public final String getTag() {
            String tag = this._builder.getTag();
            Intrinsics.checkNotNullExpressionValue(tag, "getTag(...)");
            return tag;
        }

        public final String getTitle() {
            String title = this._builder.getTitle();
            Intrinsics.checkNotNullExpressionValue(title, "getTitle(...)");
            return title;
        }

        public final String getUrl() {
            String url = this._builder.getUrl();
            Intrinsics.checkNotNullExpressionValue(url, "getUrl(...)");
            return url;
        }

        /**
         * Wraps the builder's current urls list so the list extensions have a receiver of the
         * matching type; it holds no state of its own.
         */
        public final DslList<String, UrlsProxy> getUrls() {
            List<String> urlsList = this._builder.getUrlsList();
            Intrinsics.checkNotNullExpressionValue(urlsList, "getUrlsList(...)");
            return new DslList<>(urlsList);
        }

        /**
         * Same effect as addAllUrls, provided so += with a collection can be used.
         */
        public final void plusAssignAllUrls(DslList<String, UrlsProxy> dslList, Iterable<String> values) {
            Intrinsics.checkNotNullParameter(dslList, "<this>");
            Intrinsics.checkNotNullParameter(values, "values");
            addAllUrls(dslList, values);
        }

        public final void plusAssignUrls(DslList<String, UrlsProxy> dslList, String value) {
            Intrinsics.checkNotNullParameter(dslList, "<this>");
            Intrinsics.checkNotNullParameter(value, "value");
            addUrls(dslList, value);
        }

        /**
         * String setters reject null with a thrown exception before the builder is touched; an
         * empty string is accepted.
         */
        public final void setArea(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setArea(value);
        }

        public final void setAreaCode(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setAreaCode(value);
        }

        /**
         * No range check here; any int, including negative values, is stored as given.
         */
        public final void setDownloadState(int i) {
            this._builder.setDownloadState(i);
        }

        /**
         * Any long is stored as given; no unit conversion happens here.
         */
        public final void setDuration(long j) {
            this._builder.setDuration(j);
        }

        public final void setExpand(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setExpand(value);
        }

        public final void setFile(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setFile(value);
        }

        public final void setIcon(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setIcon(value);
        }

        /**
         * Replaces any earlier value; there is no check for an empty or duplicate id.
         */
        public final void setMediaId(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setMediaId(value);
        }

        /**
         * Stores the int unchanged; this class does not limit it to particular values.
         */
        public final void setMediaType(int i) {
            this._builder.setMediaType(i);
        }

        public final void setPodcastId(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setPodcastId(value);
        }

        public final void setPodcastTitle(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setPodcastTitle(value);
        }

        /**
         * Stored as given, with no check against duration.
         */
        public final void setProgress(long j) {
            this._builder.setProgress(j);
        }

        /**
         * Stored as given; zero is also the value read back after clearPubDate.
         */
        public final void setPubDate(long j) {
            this._builder.setPubDate(j);
        }

        public final void setTag(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setTag(value);
        }

        public final void setTitle(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setTitle(value);
        }

        public final void setUrl(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setUrl(value);
        }

        /**
         * Replaces the address at index i, which must already exist in urls; null values throw
         * before the call.
         */
        public final void setUrls(DslList<String, UrlsProxy> dslList, int i, String value) {
            Intrinsics.checkNotNullParameter(dslList, "<this>");
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setUrls(i, value);
        }

        /**
         * Marker type only, used as the second DslList type argument so urls extensions apply only
         * to this field; the private constructor blocks instances.
         */
        public static final class UrlsProxy extends DslProxy {
            private UrlsProxy() {
            }
        }
    }

    /**
     * Private so INSTANCE stays the only object.
     */
    private MediaItemProtoKt() {
    }
}
