/*
 * Shows one photo full screen, given as a file path in the "fileUri" extra. Cancel just closes;
 * upload posts a one-element list of that path on the EventBus, then closes.
 */
package com.mitevia.qcsuser.ui.form;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.work_handin_pic_pre)
public class HandinPicPreActivity extends SwipeBackActivity implements View.OnClickListener {

    private ArrayList<String> photos = new ArrayList<>();
    private View navigation_view;
    private View status_view;
    @ViewInject(R.id.pre_cancel)
    private TextView pre_cancel;
    @ViewInject(R.id.pre_upload)
    private TextView pre_upload;
    @ViewInject(R.id.pre_imgview)
    private ImageView pre_imgview;
    private String filepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filepath=getIntent().getStringExtra("fileUri");
        initView();
    }

    private void initView(){
        pre_cancel.setOnClickListener(this);
        pre_upload.setOnClickListener(this);

        Glide.with(this)
                .load("file://" + filepath)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.bga_pp_ic_holder_light))
                .into(pre_imgview);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pre_cancel:
                finish();
                break;
            case R.id.pre_upload:
                // Wrapping the single path in an ArrayList<String> gives the event the same type
                // that HandinPicActivity posts for its grid selection.
                ArrayList<String> paths=new ArrayList<>();
                paths.add(filepath);
                EventBus.getDefault().post(paths);
                finish();
                break;
            default:
                break;
        }
    }

}
