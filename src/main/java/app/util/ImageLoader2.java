/*
 * Loads images into views through Glide, with fallback drawables. Most view loaders end in
 * loadImageWithPlaceholder, which shows the placeholder directly when the url is null or empty.
 * Otherwise Glide uses the placeholder both while loading and on error. loadBitmap instead fetches
 * a drawable without a view, at a given size, and hands a Bitmap or null to a callback.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Locale;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

public abstract class ImageLoader2 {
    public static void loadImage(ImageView imageView, String url) {
        loadImageWithPlaceholder(imageView, url, R.drawable.ic_default_podcast);
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String url, int placeholderRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRes);
        } else {
            Glide.with(imageView).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
        }
    }

    public static void loadMediaIcon(ImageView imageView, MediaItem mediaItem) {
        // Radio items fall back to the radio icon; every other media type falls back to the
        // podcast icon.
        loadImageWithPlaceholder(imageView, mediaItem.icon, mediaItem.mediaType == MediaItem.TYPE_RADIO ? R.drawable.ic_default_radio : R.drawable.ic_default_podcast);
    }

    public static void loadAreaIcon(ImageView imageView, String area) {
        if (TextUtils.isEmpty(area)) {
            area = "global";
        }
        // Icons come from bundled assets named after the lowercased area, so US resolves to
        // area_icons/us.webp. Locale.ENGLISH keeps the lowercasing the same on every device
        // locale, and a missing file makes Glide show the global drawable.
        String iconUrl = "file:///android_asset/area_icons/" + area.toLowerCase(Locale.ENGLISH) + ".webp";
        loadImageWithPlaceholder(imageView, iconUrl, R.drawable.global);
    }

    public static void loadProfilePhoto(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            // This also goes through Glide, so any earlier Glide request on this view is replaced.
            Glide.with(imageView).load(Integer.valueOf(R.drawable.icon_profile_photo)).into(imageView);
        } else {
            loadImageWithPlaceholder(imageView, url, R.drawable.icon_profile_photo);
        }
    }

    /**
     * callback may be null; in that case nothing is delivered.
     */
    public static void loadBitmap(Context context, String url, int width, int height, ValueCallback<Bitmap> callback) {
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                ValueCallback valueCallback = callback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(null);
                }
                // Returning false lets Glide go on with its normal failure handling after the
                // callback has received null.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return deliverBitmap(drawable, model, target, dataSource, isFirstResource);
            }

            public boolean deliverBitmap(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // A drawable that is not a BitmapDrawable, such as an animated GIF, produces no
                // callback at all. Returning true stops Glide from passing the resource on to the
                // target.
                if (callback != null && (drawable instanceof BitmapDrawable)) {
                    callback.onReceiveValue(((BitmapDrawable) drawable).getBitmap());
                }
                return true;
            }
        }).submit(width, height);
    }
}
