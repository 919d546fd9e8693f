/*
 * Entry points that build a MediaItemProto through MediaItemProtoKt.Dsl by running a caller block
 * against a builder. One starts from an empty message, the other from an existing one, and both
 * return a newly built message.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class MediaItemProtoKtKt {
    /**
     * Creates a fresh builder, wraps it, passes the Dsl to block and builds; an empty block yields
     * a message with every field at its default.
     */
    public static final ParseMediaItemProto.MediaItemProto _initializemediaItemProto(Function1 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        MediaItemProtoKt.Dsl.Companion companion = MediaItemProtoKt.Dsl.Companion;
        ParseMediaItemProto.MediaItemProto.Builder builder = ParseMediaItemProto.MediaItemProto.newBuilder();
        Intrinsics.checkNotNullExpressionValue(builder, "newBuilder(...)");
        MediaItemProtoKt.Dsl dsl = companion._create(builder);
        block.invoke(dsl);
        return dsl._build();
    }

    /**
     * Starts from mediaItemProto.toBuilder(), so fields the block does not touch keep their
     * values; the input message stays unchanged since lite messages are immutable.
     */
    public static final ParseMediaItemProto.MediaItemProto copy(ParseMediaItemProto.MediaItemProto mediaItemProto, Function1 block) {
        Intrinsics.checkNotNullParameter(mediaItemProto, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        MediaItemProtoKt.Dsl.Companion companion = MediaItemProtoKt.Dsl.Companion;
        ParseMediaItemProto.MediaItemProto.Builder builder = mediaItemProto.toBuilder();
        Intrinsics.checkNotNullExpressionValue(builder, "toBuilder(...)");
        MediaItemProtoKt.Dsl dsl = companion._create(builder);
        block.invoke(dsl);
        return dsl._build();
    }
}
