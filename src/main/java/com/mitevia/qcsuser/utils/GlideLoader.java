/*
 * Loads picker images with Glide: grid cells are centre-cropped with a holder picture, and
 * previews keep their own scale. Each load stores a context so that clearMemoryCache can reach
 * Glide's memory cache later; before any load it does nothing.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mitevia.qcsuser.ImagePicker.utils.ImageLoader;
import com.mitevia.qcsuser.R;

/**
 * The picker's image loader, backed by Glide.
 */
public class GlideLoader implements ImageLoader {

    private transient Context context;

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        // The application context is kept rather than the view's, so holding it does not keep an
        // activity alive.
        context = imageView.getContext().getApplicationContext();
        Glide.with(imageView.getContext()).load(imagePath)
                .apply(new RequestOptions().centerCrop().placeholder(R.mipmap.bga_pp_ic_holder_light)
                        .error(R.mipmap.bga_pp_ic_holder_light))
                .into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        context = imageView.getContext().getApplicationContext();
        Glide.with(imageView.getContext()).load(imagePath)
                .apply(new RequestOptions().error(R.mipmap.bga_pp_ic_holder_light))
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Until a load has run there is no stored context to reach Glide with.
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }
}
