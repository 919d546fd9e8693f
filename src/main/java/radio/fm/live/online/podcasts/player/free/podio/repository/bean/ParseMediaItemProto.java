package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class ParseMediaItemProto {
    private ParseMediaItemProto() {
    }

    public static final class MediaItemProto extends GeneratedMessageLite<MediaItemProto, MediaItemProto.Builder> implements MediaItemProtoOrBuilder {
        public static final int AREACODE_FIELD_NUMBER = 8;
        public static final int AREA_FIELD_NUMBER = 7;
        private static final MediaItemProto DEFAULT_INSTANCE;
        public static final int DOWNLOADSTATE_FIELD_NUMBER = 15;
        public static final int DURATION_FIELD_NUMBER = 12;
        public static final int EXPAND_FIELD_NUMBER = 10;
        public static final int FILE_FIELD_NUMBER = 5;
        public static final int ICON_FIELD_NUMBER = 6;
        public static final int MEDIAID_FIELD_NUMBER = 1;
        public static final int MEDIATYPE_FIELD_NUMBER = 14;
        private static volatile Parser<MediaItemProto> PARSER = null;
        public static final int PODCASTID_FIELD_NUMBER = 2;
        public static final int PODCASTTITLE_FIELD_NUMBER = 17;
        public static final int PROGRESS_FIELD_NUMBER = 13;
        public static final int PUBDATE_FIELD_NUMBER = 11;
        public static final int TAG_FIELD_NUMBER = 9;
        public static final int TITLE_FIELD_NUMBER = 3;
        public static final int URLS_FIELD_NUMBER = 16;
        public static final int URL_FIELD_NUMBER = 4;
        private String area_ = "";
        private String areaCode_ = "";
        private int downloadState_;
        private long duration_;
        private String expand_ = "";
        private String file_ = "";
        private String icon_ = "";
        private String mediaId_ = "";
        private int mediaType_;
        private String podcastId_ = "";
        private String podcastTitle_ = "";
        private long progress_;
        private long pubDate_;
        private String tag_ = "";
        private String title_ = "";
        private String url_ = "";
        private Internal.ProtobufList<String> urls_ = GeneratedMessageLite.emptyProtobufList();

        public String getMediaId() {
            return this.mediaId_;
        }

        public ByteString getMediaIdBytes() {
            return ByteString.copyFromUtf8(this.mediaId_);
        }

        private void setMediaId(String str) {
            str.getClass();
            this.mediaId_ = str;
        }

        private void setMediaIdBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.mediaId_ = byteString.toStringUtf8();
        }

        private void clearMediaId() {
            this.mediaId_ = getDefaultInstance().getMediaId();
        }

        public String getPodcastId() {
            return this.podcastId_;
        }

        public ByteString getPodcastIdBytes() {
            return ByteString.copyFromUtf8(this.podcastId_);
        }

        private void setPodcastId(String str) {
            str.getClass();
            this.podcastId_ = str;
        }

        private void setPodcastIdBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.podcastId_ = byteString.toStringUtf8();
        }

        private void clearPodcastId() {
            this.podcastId_ = getDefaultInstance().getPodcastId();
        }

        public String getTitle() {
            return this.title_;
        }

        public ByteString getTitleBytes() {
            return ByteString.copyFromUtf8(this.title_);
        }

        private void setTitle(String str) {
            str.getClass();
            this.title_ = str;
        }

        private void setTitleBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.title_ = byteString.toStringUtf8();
        }

        private void clearTitle() {
            this.title_ = getDefaultInstance().getTitle();
        }

        public String getUrl() {
            return this.url_;
        }

        public ByteString getUrlBytes() {
            return ByteString.copyFromUtf8(this.url_);
        }

        private void setUrl(String str) {
            str.getClass();
            this.url_ = str;
        }

        private void setUrlBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.url_ = byteString.toStringUtf8();
        }

        private void clearUrl() {
            this.url_ = getDefaultInstance().getUrl();
        }

        public String getFile() {
            return this.file_;
        }

        public ByteString getFileBytes() {
            return ByteString.copyFromUtf8(this.file_);
        }

        private void setFile(String str) {
            str.getClass();
            this.file_ = str;
        }

        private void setFileBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.file_ = byteString.toStringUtf8();
        }

        private void clearFile() {
            this.file_ = getDefaultInstance().getFile();
        }

        public String getIcon() {
            return this.icon_;
        }

        public ByteString getIconBytes() {
            return ByteString.copyFromUtf8(this.icon_);
        }

        private void setIcon(String str) {
            str.getClass();
            this.icon_ = str;
        }

        private void setIconBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.icon_ = byteString.toStringUtf8();
        }

        private void clearIcon() {
            this.icon_ = getDefaultInstance().getIcon();
        }

        public String getArea() {
            return this.area_;
        }

        public ByteString getAreaBytes() {
            return ByteString.copyFromUtf8(this.area_);
        }

        private void setArea(String str) {
            str.getClass();
            this.area_ = str;
        }

        private void setAreaBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.area_ = byteString.toStringUtf8();
        }

        private void clearArea() {
            this.area_ = getDefaultInstance().getArea();
        }

        public String getAreaCode() {
            return this.areaCode_;
        }

        public ByteString getAreaCodeBytes() {
            return ByteString.copyFromUtf8(this.areaCode_);
        }

        private void setAreaCode(String str) {
            str.getClass();
            this.areaCode_ = str;
        }

        private void setAreaCodeBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.areaCode_ = byteString.toStringUtf8();
        }

        private void clearAreaCode() {
            this.areaCode_ = getDefaultInstance().getAreaCode();
        }

        public String getTag() {
            return this.tag_;
        }

        public ByteString getTagBytes() {
            return ByteString.copyFromUtf8(this.tag_);
        }

        private void setTag(String str) {
            str.getClass();
            this.tag_ = str;
        }

        private void setTagBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.tag_ = byteString.toStringUtf8();
        }

        private void clearTag() {
            this.tag_ = getDefaultInstance().getTag();
        }

        public String getExpand() {
            return this.expand_;
        }

        public ByteString getExpandBytes() {
            return ByteString.copyFromUtf8(this.expand_);
        }

        private void setExpand(String str) {
            str.getClass();
            this.expand_ = str;
        }

        private void setExpandBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.expand_ = byteString.toStringUtf8();
        }

        private void clearExpand() {
            this.expand_ = getDefaultInstance().getExpand();
        }

        public long getPubDate() {
            return this.pubDate_;
        }

        private void setPubDate(long j) {
            this.pubDate_ = j;
        }

        private void clearPubDate() {
            this.pubDate_ = 0;
        }

        public long getDuration() {
            return this.duration_;
        }

        private void setDuration(long j) {
            this.duration_ = j;
        }

        private void clearDuration() {
            this.duration_ = 0;
        }

        public long getProgress() {
            return this.progress_;
        }

        private void setProgress(long j) {
            this.progress_ = j;
        }

        private void clearProgress() {
            this.progress_ = 0;
        }

        public int getMediaType() {
            return this.mediaType_;
        }

        private void setMediaType(int i) {
            this.mediaType_ = i;
        }

        private void clearMediaType() {
            this.mediaType_ = 0;
        }

        public int getDownloadState() {
            return this.downloadState_;
        }

        private void setDownloadState(int i) {
            this.downloadState_ = i;
        }

        private void clearDownloadState() {
            this.downloadState_ = 0;
        }

        public List<String> getUrlsList() {
            return this.urls_;
        }

        public int getUrlsCount() {
            return this.urls_.size();
        }

        public String getUrls(int i) {
            return this.urls_.get(i);
        }

        public ByteString getUrlsBytes(int i) {
            return ByteString.copyFromUtf8((String) this.urls_.get(i));
        }

        private void ensureUrlsIsMutable() {
            Internal.ProtobufList<String> protobufList = this.urls_;
            if (!protobufList.isModifiable()) {
                this.urls_ = GeneratedMessageLite.mutableCopy(protobufList);
            }
        }

        private void setUrls(int i, String str) {
            str.getClass();
            ensureUrlsIsMutable();
            this.urls_.set(i, str);
        }

        private void addUrls(String str) {
            str.getClass();
            ensureUrlsIsMutable();
            this.urls_.add(str);
        }

        private void addUrlsBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            ensureUrlsIsMutable();
            this.urls_.add(byteString.toStringUtf8());
        }

        private void addAllUrls(Iterable<String> iterable) {
            ensureUrlsIsMutable();
            AbstractMessageLite.addAll(iterable, this.urls_);
        }

        private void clearUrls() {
            this.urls_ = GeneratedMessageLite.emptyProtobufList();
        }

        public String getPodcastTitle() {
            return this.podcastTitle_;
        }

        public ByteString getPodcastTitleBytes() {
            return ByteString.copyFromUtf8(this.podcastTitle_);
        }

        private void setPodcastTitle(String str) {
            str.getClass();
            this.podcastTitle_ = str;
        }

        private void setPodcastTitleBytes(ByteString byteString) {
            checkByteStringIsUtf8(byteString);
            this.podcastTitle_ = byteString.toStringUtf8();
        }

        private void clearPodcastTitle() {
            this.podcastTitle_ = getDefaultInstance().getPodcastTitle();
        }

        public static MediaItemProto parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (MediaItemProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static MediaItemProto parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (MediaItemProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }

        public static MediaItemProto parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (MediaItemProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static MediaItemProto parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (MediaItemProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static MediaItemProto parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return (MediaItemProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static MediaItemProto parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (MediaItemProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static MediaItemProto parseFrom(InputStream inputStream) throws IOException {
            return (MediaItemProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static MediaItemProto parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (MediaItemProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static MediaItemProto parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (MediaItemProto) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static MediaItemProto parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (MediaItemProto) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static MediaItemProto parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (MediaItemProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static MediaItemProto parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (MediaItemProto) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(MediaItemProto mediaItemProto) {
            return  (Builder) DEFAULT_INSTANCE.createBuilder(mediaItemProto);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<MediaItemProto, Builder> implements MediaItemProtoOrBuilder {
            private Builder() {
                super(MediaItemProto.DEFAULT_INSTANCE);
            }

            @Override
            public String getMediaId() {
                return ((MediaItemProto) this.instance).getMediaId();
            }

            @Override
            public ByteString getMediaIdBytes() {
                return ((MediaItemProto) this.instance).getMediaIdBytes();
            }

            public Builder setMediaId(String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setMediaId(str);
                return this;
            }

            public Builder setMediaIdBytes(ByteString byteString) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setMediaIdBytes(byteString);
                return this;
            }

            public Builder clearMediaId() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearMediaId();
                return this;
            }

            @Override
            public String getPodcastId() {
                return ((MediaItemProto) this.instance).getPodcastId();
            }

            @Override
            public ByteString getPodcastIdBytes() {
                return ((MediaItemProto) this.instance).getPodcastIdBytes();
            }

            public Builder setPodcastId(String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setPodcastId(str);
                return this;
            }

            public Builder setPodcastIdBytes(ByteString byteString) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setPodcastIdBytes(byteString);
                return this;
            }

            public Builder clearPodcastId() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearPodcastId();
                return this;
            }

            @Override
            public String getTitle() {
                return ((MediaItemProto) this.instance).getTitle();
            }

            @Override
            public ByteString getTitleBytes() {
                return ((MediaItemProto) this.instance).getTitleBytes();
            }

            public Builder setTitle(String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setTitle(str);
                return this;
            }

            public Builder setTitleBytes(ByteString byteString) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setTitleBytes(byteString);
                return this;
            }

            public Builder clearTitle() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearTitle();
                return this;
            }

            @Override
            public String getUrl() {
                return ((MediaItemProto) this.instance).getUrl();
            }

            @Override
            public ByteString getUrlBytes() {
                return ((MediaItemProto) this.instance).getUrlBytes();
            }

            public Builder setUrl(String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setUrl(str);
                return this;
            }

            public Builder setUrlBytes(ByteString byteString) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setUrlBytes(byteString);
                return this;
            }

            public Builder clearUrl() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearUrl();
                return this;
            }

            @Override
            public String getFile() {
                return ((MediaItemProto) this.instance).getFile();
            }

            @Override
            public ByteString getFileBytes() {
                return ((MediaItemProto) this.instance).getFileBytes();
            }

            public Builder setFile(String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setFile(str);
                return this;
            }

            public Builder setFileBytes(ByteString byteString) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setFileBytes(byteString);
                return this;
            }

            public Builder clearFile() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearFile();
                return this;
            }

            @Override
            public String getIcon() {
                return ((MediaItemProto) this.instance).getIcon();
            }

            @Override
            public ByteString getIconBytes() {
                return ((MediaItemProto) this.instance).getIconBytes();
            }

            public Builder setIcon(String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setIcon(str);
                return this;
            }

            public Builder setIconBytes(ByteString byteString) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setIconBytes(byteString);
                return this;
            }

            public Builder clearIcon() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearIcon();
                return this;
            }

            @Override
            public String getArea() {
                return ((MediaItemProto) this.instance).getArea();
            }

            @Override
            public ByteString getAreaBytes() {
                return ((MediaItemProto) this.instance).getAreaBytes();
            }

            public Builder setArea(String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setArea(str);
                return this;
            }

            public Builder setAreaBytes(ByteString byteString) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setAreaBytes(byteString);
                return this;
            }

            public Builder clearArea() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearArea();
                return this;
            }

            @Override
            public String getAreaCode() {
                return ((MediaItemProto) this.instance).getAreaCode();
            }

            @Override
            public ByteString getAreaCodeBytes() {
                return ((MediaItemProto) this.instance).getAreaCodeBytes();
            }

            public Builder setAreaCode(String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setAreaCode(str);
                return this;
            }

            public Builder setAreaCodeBytes(ByteString byteString) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setAreaCodeBytes(byteString);
                return this;
            }

            public Builder clearAreaCode() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearAreaCode();
                return this;
            }

            @Override
            public String getTag() {
                return ((MediaItemProto) this.instance).getTag();
            }

            @Override
            public ByteString getTagBytes() {
                return ((MediaItemProto) this.instance).getTagBytes();
            }

            public Builder setTag(String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setTag(str);
                return this;
            }

            public Builder setTagBytes(ByteString byteString) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setTagBytes(byteString);
                return this;
            }

            public Builder clearTag() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearTag();
                return this;
            }

            @Override
            public String getExpand() {
                return ((MediaItemProto) this.instance).getExpand();
            }

            @Override
            public ByteString getExpandBytes() {
                return ((MediaItemProto) this.instance).getExpandBytes();
            }

            public Builder setExpand(String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setExpand(str);
                return this;
            }

            public Builder setExpandBytes(ByteString byteString) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setExpandBytes(byteString);
                return this;
            }

            public Builder clearExpand() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearExpand();
                return this;
            }

            @Override
            public long getPubDate() {
                return ((MediaItemProto) this.instance).getPubDate();
            }

            public Builder setPubDate(long j) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setPubDate(j);
                return this;
            }

            public Builder clearPubDate() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearPubDate();
                return this;
            }

            @Override
            public long getDuration() {
                return ((MediaItemProto) this.instance).getDuration();
            }

            public Builder setDuration(long j) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setDuration(j);
                return this;
            }

            public Builder clearDuration() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearDuration();
                return this;
            }

            @Override
            public long getProgress() {
                return ((MediaItemProto) this.instance).getProgress();
            }

            public Builder setProgress(long j) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setProgress(j);
                return this;
            }

            public Builder clearProgress() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearProgress();
                return this;
            }

            @Override
            public int getMediaType() {
                return ((MediaItemProto) this.instance).getMediaType();
            }

            public Builder setMediaType(int i) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setMediaType(i);
                return this;
            }

            public Builder clearMediaType() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearMediaType();
                return this;
            }

            @Override
            public int getDownloadState() {
                return ((MediaItemProto) this.instance).getDownloadState();
            }

            public Builder setDownloadState(int i) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setDownloadState(i);
                return this;
            }

            public Builder clearDownloadState() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearDownloadState();
                return this;
            }

            @Override
            public List<String> getUrlsList() {
                return Collections.unmodifiableList(((MediaItemProto) this.instance).getUrlsList());
            }

            @Override
            public int getUrlsCount() {
                return ((MediaItemProto) this.instance).getUrlsCount();
            }

            @Override
            public String getUrls(int i) {
                return ((MediaItemProto) this.instance).getUrls(i);
            }

            @Override
            public ByteString getUrlsBytes(int i) {
                return ((MediaItemProto) this.instance).getUrlsBytes(i);
            }

            public Builder setUrls(int i, String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setUrls(i, str);
                return this;
            }

            public Builder addUrls(String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).addUrls(str);
                return this;
            }

            public Builder addUrlsBytes(ByteString byteString) {
                copyOnWrite();
                ((MediaItemProto) this.instance).addUrlsBytes(byteString);
                return this;
            }

            public Builder addAllUrls(Iterable<String> iterable) {
                copyOnWrite();
                ((MediaItemProto) this.instance).addAllUrls(iterable);
                return this;
            }

            public Builder clearUrls() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearUrls();
                return this;
            }

            @Override
            public String getPodcastTitle() {
                return ((MediaItemProto) this.instance).getPodcastTitle();
            }

            @Override
            public ByteString getPodcastTitleBytes() {
                return ((MediaItemProto) this.instance).getPodcastTitleBytes();
            }

            public Builder setPodcastTitle(String str) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setPodcastTitle(str);
                return this;
            }

            public Builder setPodcastTitleBytes(ByteString byteString) {
                copyOnWrite();
                ((MediaItemProto) this.instance).setPodcastTitleBytes(byteString);
                return this;
            }

            public Builder clearPodcastTitle() {
                copyOnWrite();
                ((MediaItemProto) this.instance).clearPodcastTitle();
                return this;
            }
        }

        public static MediaItemProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MediaItemProto> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new MediaItemProto();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0011\u0000\u0000\u0001\u0011\u0011\u0000\u0001\u0000\u0001Ȉ\u0002Ȉ\u0003Ȉ\u0004Ȉ\u0005Ȉ\u0006Ȉ\u0007Ȉ\bȈ\tȈ\nȈ\u000b\u0003\f\u0003\r\u0003\u000e\u0004\u000f\u0004\u0010Ț\u0011Ȉ", new Object[]{"mediaId_", "podcastId_", "title_", "url_", "file_", "icon_", "area_", "areaCode_", "tag_", "expand_", "pubDate_", "duration_", "progress_", "mediaType_", "downloadState_", "urls_", "podcastTitle_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<MediaItemProto> parser = PARSER;
                    if (parser == null) {
                        synchronized (MediaItemProto.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            MediaItemProto mediaItemProto = new MediaItemProto();
            DEFAULT_INSTANCE = mediaItemProto;
            GeneratedMessageLite.registerDefaultInstance(MediaItemProto.class, mediaItemProto);
        }
    }

    public interface MediaItemProtoOrBuilder extends MessageLiteOrBuilder {
        String getArea();

        ByteString getAreaBytes();

        String getAreaCode();

        ByteString getAreaCodeBytes();

        int getDownloadState();

        long getDuration();

        String getExpand();

        ByteString getExpandBytes();

        String getFile();

        ByteString getFileBytes();

        String getIcon();

        ByteString getIconBytes();

        String getMediaId();

        ByteString getMediaIdBytes();

        int getMediaType();

        String getPodcastId();

        ByteString getPodcastIdBytes();

        String getPodcastTitle();

        ByteString getPodcastTitleBytes();

        long getProgress();

        long getPubDate();

        String getTag();

        ByteString getTagBytes();

        String getTitle();

        ByteString getTitleBytes();

        String getUrl();

        ByteString getUrlBytes();

        String getUrls(int i);

        ByteString getUrlsBytes(int i);

        int getUrlsCount();

        List<String> getUrlsList();
    }

    public static final class MediaItemList extends GeneratedMessageLite<MediaItemList, MediaItemList.Builder> implements MediaItemListOrBuilder {
        private static final MediaItemList DEFAULT_INSTANCE;
        public static final int MEDIA_ITEM_PROTOS_FIELD_NUMBER = 1;
        private static volatile Parser<MediaItemList> PARSER;
        private Internal.ProtobufList<MediaItemProto> mediaItemProtos_ = GeneratedMessageLite.emptyProtobufList();

        private MediaItemList() {
        }

        @Override
        public List<MediaItemProto> getMediaItemProtosList() {
            return this.mediaItemProtos_;
        }

        public List<? extends MediaItemProtoOrBuilder> getMediaItemProtosOrBuilderList() {
            return this.mediaItemProtos_;
        }

        @Override
        public int getMediaItemProtosCount() {
            return this.mediaItemProtos_.size();
        }

        @Override
        public MediaItemProto getMediaItemProtos(int i) {
            return this.mediaItemProtos_.get(i);
        }

        public MediaItemProtoOrBuilder getMediaItemProtosOrBuilder(int i) {
            return this.mediaItemProtos_.get(i);
        }

        private void ensureMediaItemProtosIsMutable() {
            Internal.ProtobufList<MediaItemProto> protobufList = this.mediaItemProtos_;
            if (!protobufList.isModifiable()) {
                this.mediaItemProtos_ = GeneratedMessageLite.mutableCopy(protobufList);
            }
        }

        private void setMediaItemProtos(int i, MediaItemProto mediaItemProto) {
            mediaItemProto.getClass();
            ensureMediaItemProtosIsMutable();
            this.mediaItemProtos_.set(i, mediaItemProto);
        }

        private void addMediaItemProtos(MediaItemProto mediaItemProto) {
            mediaItemProto.getClass();
            ensureMediaItemProtosIsMutable();
            this.mediaItemProtos_.add(mediaItemProto);
        }

        private void addMediaItemProtos(int i, MediaItemProto mediaItemProto) {
            mediaItemProto.getClass();
            ensureMediaItemProtosIsMutable();
            this.mediaItemProtos_.add(i, mediaItemProto);
        }

        private void addAllMediaItemProtos(Iterable<? extends MediaItemProto> iterable) {
            ensureMediaItemProtosIsMutable();
            AbstractMessageLite.addAll(iterable, this.mediaItemProtos_);
        }

        private void clearMediaItemProtos() {
            this.mediaItemProtos_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void removeMediaItemProtos(int i) {
            ensureMediaItemProtosIsMutable();
            this.mediaItemProtos_.remove(i);
        }

        public static MediaItemList parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return (MediaItemList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static MediaItemList parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (MediaItemList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }

        public static MediaItemList parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (MediaItemList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static MediaItemList parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (MediaItemList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static MediaItemList parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return (MediaItemList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static MediaItemList parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return (MediaItemList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static MediaItemList parseFrom(InputStream inputStream) throws IOException {
            return (MediaItemList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static MediaItemList parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (MediaItemList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static MediaItemList parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (MediaItemList) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static MediaItemList parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (MediaItemList) parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static MediaItemList parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (MediaItemList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static MediaItemList parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (MediaItemList) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(MediaItemList mediaItemList) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(mediaItemList);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<MediaItemList, Builder> implements MediaItemListOrBuilder {
            private Builder() {
                super(MediaItemList.DEFAULT_INSTANCE);
            }

            @Override
            public List<MediaItemProto> getMediaItemProtosList() {
                return Collections.unmodifiableList(((MediaItemList) this.instance).getMediaItemProtosList());
            }

            @Override
            public int getMediaItemProtosCount() {
                return ((MediaItemList) this.instance).getMediaItemProtosCount();
            }

            @Override
            public MediaItemProto getMediaItemProtos(int i) {
                return ((MediaItemList) this.instance).getMediaItemProtos(i);
            }

            public Builder setMediaItemProtos(int i, MediaItemProto mediaItemProto) {
                copyOnWrite();
                ((MediaItemList) this.instance).setMediaItemProtos(i, mediaItemProto);
                return this;
            }

            public Builder setMediaItemProtos(int i, MediaItemProto.Builder builder) {
                copyOnWrite();
                ((MediaItemList) this.instance).setMediaItemProtos(i, (MediaItemProto) builder.build());
                return this;
            }

            public Builder addMediaItemProtos(MediaItemProto mediaItemProto) {
                copyOnWrite();
                ((MediaItemList) this.instance).addMediaItemProtos(mediaItemProto);
                return this;
            }

            public Builder addMediaItemProtos(int i, MediaItemProto mediaItemProto) {
                copyOnWrite();
                ((MediaItemList) this.instance).addMediaItemProtos(i, mediaItemProto);
                return this;
            }

            public Builder addMediaItemProtos(MediaItemProto.Builder builder) {
                copyOnWrite();
                ((MediaItemList) this.instance).addMediaItemProtos((MediaItemProto) builder.build());
                return this;
            }

            public Builder addMediaItemProtos(int i, MediaItemProto.Builder builder) {
                copyOnWrite();
                ((MediaItemList) this.instance).addMediaItemProtos(i, (MediaItemProto) builder.build());
                return this;
            }

            public Builder addAllMediaItemProtos(Iterable<? extends MediaItemProto> iterable) {
                copyOnWrite();
                ((MediaItemList) this.instance).addAllMediaItemProtos(iterable);
                return this;
            }

            public Builder clearMediaItemProtos() {
                copyOnWrite();
                ((MediaItemList) this.instance).clearMediaItemProtos();
                return this;
            }

            public Builder removeMediaItemProtos(int i) {
                copyOnWrite();
                ((MediaItemList) this.instance).removeMediaItemProtos(i);
                return this;
            }
        }

        public static MediaItemList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MediaItemList> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new MediaItemList();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"mediaItemProtos_", MediaItemProto.class});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<MediaItemList> parser = PARSER;
                    if (parser == null) {
                        synchronized (MediaItemList.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            MediaItemList mediaItemList = new MediaItemList();
            DEFAULT_INSTANCE = mediaItemList;
            GeneratedMessageLite.registerDefaultInstance(MediaItemList.class, mediaItemList);
        }
    }

    public interface MediaItemListOrBuilder extends MessageLiteOrBuilder {
        MediaItemProto getMediaItemProtos(int i);

        int getMediaItemProtosCount();

        List<MediaItemProto> getMediaItemProtosList();
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }
}
