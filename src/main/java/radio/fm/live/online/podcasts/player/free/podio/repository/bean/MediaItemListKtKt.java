/*
 * Entry points that build a MediaItemList through MediaItemListKt.Dsl by running a caller block
 * against a builder. One starts from an empty list, the other from an existing message, and both
 * return a newly built message.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class MediaItemListKtKt {
    /**
     * Creates a fresh builder, wraps it, invokes block with the Dsl as its argument and builds;
     * block's return value is dropped and an empty block yields an empty list.
     */
    public static final ParseMediaItemProto.MediaItemList _initializemediaItemList(Function1 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        MediaItemListKt.Dsl.Companion companion = MediaItemListKt.Dsl.Companion;
        ParseMediaItemProto.MediaItemList.Builder builder = ParseMediaItemProto.MediaItemList.newBuilder();
        Intrinsics.checkNotNullExpressionValue(builder, "newBuilder(...)");
        MediaItemListKt.Dsl dsl = companion._create(builder);
        block.invoke(dsl);
        return dsl._build();
    }

    /**
     * Starts from mediaItemList.toBuilder(), so the result begins with every element of the input;
     * the input message itself is not changed because lite messages are immutable.
     */
    public static final ParseMediaItemProto.MediaItemList copy(ParseMediaItemProto.MediaItemList mediaItemList, Function1 block) {
        Intrinsics.checkNotNullParameter(mediaItemList, "<this>");
        Intrinsics.checkNotNullParameter(block, "block");
        MediaItemListKt.Dsl.Companion companion = MediaItemListKt.Dsl.Companion;
        ParseMediaItemProto.MediaItemList.Builder builder = mediaItemList.toBuilder();
        Intrinsics.checkNotNullExpressionValue(builder, "toBuilder(...)");
        MediaItemListKt.Dsl dsl = companion._create(builder);
        block.invoke(dsl);
        return dsl._build();
    }
}
