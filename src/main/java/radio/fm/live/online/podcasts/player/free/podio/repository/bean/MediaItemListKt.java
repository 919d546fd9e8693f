/*
 * Wraps a ParseMediaItemProto.MediaItemList builder in a small DSL for building lists of
 * MediaItemProto messages. A Dsl is obtained only through Companion._create, then its methods
 * change the one builder it holds and _build turns that builder into an immutable message. The
 * list-taking methods accept a DslList receiver only to check it for null; each change goes
 * straight to _builder. Entry points that set this up are in MediaItemListKtKt.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.kotlin.DslList;
import com.google.protobuf.kotlin.DslProxy;
import com.google.protobuf.kotlin.ProtoDslMarker;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MediaItemListKt {
    /**
     * Single shared instance; the private constructor blocks any other.
     */
    public static final MediaItemListKt INSTANCE = new MediaItemListKt();

    /**
     * The marker annotation stops a block for this list from calling methods of an outer DSL
     * receiver without naming it.
     */
    @ProtoDslMarker
    public static final class Dsl {
        public static final Companion Companion = new Companion(null);
        private final ParseMediaItemProto.MediaItemList.Builder _builder;

        /**
         * Private, so outside code reaches it only through the public marker constructor used by
         * Companion._create.
         */
        private Dsl(ParseMediaItemProto.MediaItemList.Builder builder) {
            this._builder = builder;
        }

        public static final class Companion {
            /**
             * Rejects a null builder, then wraps that same builder without copying, so changes
             * made through the Dsl are visible in the builder passed in.
             */
            public final Dsl _create(ParseMediaItemProto.MediaItemList.Builder builder) {
                Intrinsics.checkNotNullParameter(builder, "builder");
                return new Dsl(builder, null);
            }

            private Companion() {
            }

            /**
             * The marker argument is ignored; it only gives a public signature distinct from the
             * private no-argument constructor.
             */
            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }

        /**
         * Delegates to the private constructor; the marker is always null at the call site.
         */
        public Dsl(ParseMediaItemProto.MediaItemList.Builder builder, DefaultConstructorMarker defaultConstructorMarker) {
            this(builder);
        }

        /**
         * build() is typed as the generic lite message here, so the result is cast back to
         * MediaItemList; the builder remains usable afterwards.
         */
        public final ParseMediaItemProto.MediaItemList _build() {
            GeneratedMessageLite<ParseMediaItemProto.MediaItemList, ParseMediaItemProto.MediaItemList.Builder> build = this._builder.build();
            Intrinsics.checkNotNullExpressionValue(build, "build(...)");
            return (ParseMediaItemProto.MediaItemList) build;
        }

        /**
         * Appends every element of values in order; the dslList argument is only null-checked.
         */
        public final void addAllMediaItemProtos(DslList<ParseMediaItemProto.MediaItemProto, MediaItemProtosProxy> dslList, Iterable<ParseMediaItemProto.MediaItemProto> values) {
            Intrinsics.checkNotNullParameter(dslList, "<this>");
            Intrinsics.checkNotNullParameter(values, "values");
            this._builder.addAllMediaItemProtos(values);
        }

        /**
         * Appends one message; a null value throws before reaching the builder.
         */
        public final void addMediaItemProtos(DslList<ParseMediaItemProto.MediaItemProto, MediaItemProtosProxy> dslList, ParseMediaItemProto.MediaItemProto value) {
            Intrinsics.checkNotNullParameter(dslList, "<this>");
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.addMediaItemProtos(value);
        }

        /**
         * Empties the repeated field on the builder, leaving any other fields as they are.
         */
        public final void clearMediaItemProtos(DslList<ParseMediaItemProto.MediaItemProto, MediaItemProtosProxy> dslList) {
            Intrinsics.checkNotNullParameter(dslList, "<this>");
            this._builder.clearMediaItemProtos();
        }

        /**
         * Wraps the builder's current list so the add, clear and set extensions have a receiver of
         * the matching type; it holds no separate state.
         */
        public final DslList<ParseMediaItemProto.MediaItemProto, MediaItemProtosProxy> getMediaItemProtos() {
            List<ParseMediaItemProto.MediaItemProto> mediaItemProtosList = this._builder.getMediaItemProtosList();
            Intrinsics.checkNotNullExpressionValue(mediaItemProtosList, "getMediaItemProtosList(...)");
            return new DslList<>(mediaItemProtosList);
        }

        /**
         * Same effect as addAllMediaItemProtos, provided so += with a collection can be used on
         * the list.
         */
        public final void plusAssignAllMediaItemProtos(DslList<ParseMediaItemProto.MediaItemProto, MediaItemProtosProxy> dslList, Iterable<ParseMediaItemProto.MediaItemProto> values) {
            Intrinsics.checkNotNullParameter(dslList, "<this>");
            Intrinsics.checkNotNullParameter(values, "values");
            addAllMediaItemProtos(dslList, values);
        }

        /**
         * Same effect as addMediaItemProtos, provided so += with one message can be used.
         */
        public final void plusAssignMediaItemProtos(DslList<ParseMediaItemProto.MediaItemProto, MediaItemProtosProxy> dslList, ParseMediaItemProto.MediaItemProto value) {
            Intrinsics.checkNotNullParameter(dslList, "<this>");
            Intrinsics.checkNotNullParameter(value, "value");
            addMediaItemProtos(dslList, value);
        }

        /**
         * Replaces the element at index i, which must already exist in the list.
         */
        public final void setMediaItemProtos(DslList<ParseMediaItemProto.MediaItemProto, MediaItemProtosProxy> dslList, int i, ParseMediaItemProto.MediaItemProto value) {
            Intrinsics.checkNotNullParameter(dslList, "<this>");
            Intrinsics.checkNotNullParameter(value, "value");
            this._builder.setMediaItemProtos(i, value);
        }

        /**
         * Marker type only, used as the second type argument of DslList so list extensions for
         * this field do not mix with other repeated fields; the private constructor blocks
         * instances.
         */
        public static final class MediaItemProtosProxy extends DslProxy {
            private MediaItemProtosProxy() {
            }
        }
    }

    /**
     * Private so INSTANCE stays the only object.
     */
    private MediaItemListKt() {
    }
}
