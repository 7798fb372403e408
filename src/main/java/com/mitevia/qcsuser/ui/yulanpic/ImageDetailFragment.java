/*
 * Shows one picture in a zoomable view inside a picture pager. newInstance puts the URL in the
 * arguments, and onCreateView loads it with Glide. A tap on the picture finishes the hosting
 * activity. createPath is a separate static helper that makes a directory tree.
 */
package com.mitevia.qcsuser.ui.yulanpic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.view.PhotoView;

import java.io.File;

/**
 * One zoomable full-size picture of the picture pager; a tap closes the pager.
 */
public class ImageDetailFragment extends Fragment {

    private static final String ARG_URL = "url";

    /**
     * The URL goes in the arguments, not a field, so a fragment that the system recreates still
     * finds it in onCreateView.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment f = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, imageUrl);
        f.setArguments(args);
        return f;
    }

    /**
     * Creates the directory, with its missing parents, if it does not exist.
     */
    public static void createPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(getActivity());
        photoView.enable();
        // On a failed load the placeholder drawable is shown. DiskCacheStrategy.ALL caches both
        // the original and the decoded image, so paging back does not download it again.
        Glide.with(this).load(getArguments().getString(ARG_URL))
                .apply(new RequestOptions().error(R.mipmap.bga_pp_ic_holder_light).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity, not just the fragment, dismisses the whole pager on any
                // tap.
                getActivity().finish();
            }
        });
        return photoView;
    }
}
