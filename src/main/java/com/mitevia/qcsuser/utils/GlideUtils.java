/*
 * Holds a single static loader for remote pictures.
 */
package com.mitevia.qcsuser.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mitevia.qcsuser.R;

public class GlideUtils {

    /**
     * Loads url into imageView, with the holder picture while loading and on failure.
     */
    public static void loadPic(Context context, String url, ImageView imageView) {
        // DiskCacheStrategy.ALL keeps both the downloaded data and the resized result on disk, so
        // a repeat load of the same url can skip the network.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light)
                        .error(R.mipmap.bga_pp_ic_holder_light)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }
}
