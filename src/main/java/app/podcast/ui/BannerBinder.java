package app.podcast.ui;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.Objects;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;

/**
 * Binds one BannerBean per banner page into item_banner_layout.
 */
public final class BannerBinder extends BaseBannerAdapter {

    @Override
    public void bindData(BaseViewHolder holder, Object item, int position, int pageSize) {
        bindBanner(holder, (BannerBean) item, position, pageSize);
    }

    @Override
    public int getLayoutId(int viewtype) {
        return R.layout.item_banner_layout;
    }


    protected void bindBanner(BaseViewHolder holder, BannerBean item, int position, int pageSize) {
        // With a null holder there is nothing to bind into, so the page is left as is.
        if (null == holder) {
            return;
        }
        if (null != item) {
            Glide.with(RadioApp.getInstance()).load(item.getImageSource()).into((ImageView) holder.findViewById(R.id.banner_image));
        }
        Context context = RadioApp.getInstance();
        Integer textDes = item != null ? item.getTextDes() : null;
        // textDes is a string resource id, resolved against the application context.
        holder.setText(R.id.banner_text, context.getString(Objects.requireNonNull(textDes)));
    }
}
