/*
 * Supplies the fixed list of six subscription benefits, each a BannerBean pairing an image
 * resource with a string resource, in this order: ad removal, car mode, unlimited subscriptions,
 * unlimited playlists, exclusive customer service and new features.
 */
package app.core;

import app.podcast.ui.BannerBean;

import java.util.List;

import kotlin.collections.CollectionsKt;

import radio.fm.live.online.podcasts.player.free.podio.R;

public final class SubscriptionBenefits {

    public static final SubscriptionBenefits INSTANCE;
    private SubscriptionBenefits() {}

    public final List getBenefits() {
        // Builds a new list on every call; the order here is the order callers receive.
        return CollectionsKt.listOf(new BannerBean(R.mipmap.sub_remove_ad, R.string.remove_ads), new BannerBean(R.mipmap.sub_car_mode, R.string.car_mode), new BannerBean(R.mipmap.sub_unlimted_subscribed, R.string.unlimited_number_of_blogs_subscribed), new BannerBean(R.mipmap.sub_unlimted_playlist, R.string.unlimited_playlists), new BannerBean(R.mipmap.sub_custom_service, R.string.exclusive_customer_service), new BannerBean(R.mipmap.sub_new_feature, R.string.more_new_features));
    }
    static {
        SubscriptionBenefits instance = new SubscriptionBenefits();
        INSTANCE = instance;
    }
}
