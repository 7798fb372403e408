/*
 * Shows the detail of one order group. onCreate reads orderId and groupId from the intent and
 * calls whichFunc, which either refreshes the request key first or posts the request right away. A
 * successful response is wrapped as {"data":…}, parsed into baseModel, and drawn by setView as
 * attribute rows, up to four site-picture thumbnails, a description and a horizontal attachment
 * list. Tapping an attachment opens a PDF viewer or an image preview, or downloads the file on a
 * worker thread and hands it to the main-thread handler to open.
 */
package com.mitevia.qcsuser.ui.release.bzwx;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BaoXiuContentPageAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.exrecyclerview.RecyclerViewPager;
import com.mitevia.qcsuser.jpush.Logger;
import com.mitevia.qcsuser.model.BaoXiuContentDetailModel;
import com.mitevia.qcsuser.model.OrderDetailsModel;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.order.ContractTemplateActivity;
import com.mitevia.qcsuser.ui.order.OrderDetailPicActivity;
import com.mitevia.qcsuser.ui.yulanpic.ImagePagerActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.utils.OpenFileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The annotation names the layout for this screen, and each ViewInject field below refers to a
 * view id in that layout; the fields are only filled with data from setView, after a response has
 * been parsed.
 */
@ContentView(R.layout.activity_bao_xiu_content_detail)
public class BaoXiuContentDetailActivity extends SwipeBackActivity {

    @ViewInject(R.id.pic_layout)
    private LinearLayout pic_layout;

    @ViewInject(R.id.tv_pic_title)
    private TextView tv_pic_title;

    @ViewInject(R.id.layout_attrBaseInfo)
    private LinearLayout layout_attrBaseInfo;

    @ViewInject(R.id.viewpager)
    private RecyclerViewPager mRecyclerView;

    /**
     * Row that opens OrderDetailPicActivity with the same orderId and groupId; its click listener
     * is attached only when the order has site pictures.
     */
    @ViewInject(R.id.hf_order_pic_list)
    private View hf_order_pic_list;//查看全部

    /**
     * Container for the horizontal attachment list; it is set to GONE when the order graph list is
     * null or empty.
     */
    @ViewInject(R.id.layout_hf_ordergraph)
    private View layout_hf_ordergraph;//隐藏可见

    @ViewInject(R.id.tv_desc)
    private TextView tv_desc;

    /**
     * Parsed response. Each successful callback sets it to null and replaces it only when the
     * returned data is not empty, so setView never draws a stale model.
     */
    private BaoXiuContentDetailModel baseModel;

    private String orderId,groupId;

    /**
     * Last downloaded attachment. The download thread writes it, the handler reads it to open the
     * file, and the next non-PDF file tap deletes that copy before downloading again.
     */
    private File file;
    /**
     * Built while the activity is constructed on the main thread, so the handler runs on the main
     * looper; the download thread sends message 1 here so openFile runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is sent only by getFileFromServer, after the whole body has been
                // written and the streams closed.
                case 1:
                    if(file!=null) {
                        Logger.i("geshi++++++", file.getName());
                        OpenFileUtils openFileUtils = new OpenFileUtils();
                        openFileUtils.openFile(BaoXiuContentDetailActivity.this, file);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppTitle("报修内容");
        // The listener must exist before whichFunc runs, because whichFunc may start a key refresh
        // whose result comes back through loadKeyResult.
        initHttpKey();

        orderId=getIntent().getStringExtra("orderId");
        groupId=getIntent().getStringExtra("groupId");

        // Id 1 is the only id whichFunc dispatches, and it leads to getData.
        whichFunc(1);
    }

    //      --------------- http key start ----------------------
    private void initHttpKey() {
        // Assigned to the inherited keyListener. After a key refresh started by whichFunc, the
        // same id comes back here; on success the request is retried, and on failure nothing is
        // loaded.
        keyListener = new OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean  keysuccess, int whichFun) {
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {
            }
        };
    }

    /**
     * Gate for the request. Example: whichFunc(1) with a key that needs reloading calls
     * getAvailableKey(this, 1), then loadKeyResult(true, 1) calls whichFunc(1) again, which now
     * reaches getData.
     */
    public void whichFunc(int id) {
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, id);
        } else {
            switch (id) {
                case 1:
                    getData();
                    break;
                default:
                    break;
            }
        }
    }
//      --------------- http key end ----------------------

    private void getData() {
        // The body carries orderId and groupId exactly as read from the intent; either is null if
        // the caller did not supply it.
        HashMap<String,String> parameter=new HashMap<>();
        // Paired with hideLoading in onFinish, which the response handler runs after both success
        // and failure.
        showLoading();
        parameter.put("orderId",orderId);
        parameter.put("groupId",groupId);
        RequesterUtil.getInstance().getHead();
        try {
            // RequesterUtil encodes the parameter map into the string body, which is sent chunked
            // with content type text/json after the client headers are added.
            StringEntity stringEntity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            stringEntity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);

            RequesterUtil.getInstance().client.post(this, "https://service.example/orderDetails/orderGroupDetail.do", stringEntity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i("kefu+++++",responseString.toString());
                    ResponseMessage backMsg = responseObject(false, responseString, headers, 1);
                    if (RequesterUtil.getInstance().isBusinessSuccess(backMsg)) {
                        String data;
                        baseModel=null;
                        Object obj = backMsg.getData();
                        // getData returns an already-parsed object, so it is turned back into JSON
                        // with RequesterUtil's Gson. A result of "null" or "{}" means there is no
                        // detail, and the views are left as they are.
                        data = RequesterUtil.getInstance().gson.toJson(obj);
                        Log.i("lucifer++++++++++", "kefu--->" + data);
                        if (data != null && !data.equalsIgnoreCase("null") && !data.equalsIgnoreCase("{}")) {
                            Gson gson = new Gson();
                            // Wrapping gives the shape BaoXiuContentDetailModel parses, with a
                            // top-level data field: an object {…} becomes {"data":{…}} and is read
                            // back through baseModel.getData().
                            String json = "{\"data\":" + data + "}";
                            baseModel = gson.fromJson(json, BaoXiuContentDetailModel.class);
                            setView();
                        }
                    } else {
                        // When the business check fails, the server's message is shown as a toast
                        // and baseModel is left unchanged.
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(backMsg));
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after success and after failure, so the loading indicator is dismissed
                    // either way.
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each section is drawn only when its list is present and not empty. Rows are appended to the
     * layouts without clearing them first.
     */
    private void setView() {
        if(baseModel.getData()!=null) {
            if (baseModel.getData().getAttrBaseInfo() != null && baseModel.getData().getAttrBaseInfo().size() > 0)
                setAttrBaseInfo();
            if (baseModel.getData().getWorkSitePictures()!=null&&baseModel.getData().getWorkSitePictures().size() > 0)
                setWorkSitePictures();
            if(baseModel!=null&&baseModel.getData().getWorkRequire()!=null)
                tv_desc.setText(baseModel.getData().getWorkRequire());
            if(baseModel.getData().getOrderGraph()!=null&&baseModel.getData().getOrderGraph().size()>0)
                setOrderGraph();
            else layout_hf_ordergraph.setVisibility(View.GONE);
        }
    }

    private void setOrderGraph() {
        //横向滑动
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the order graph list; clicks reach the listener below through item
        // child clicks, and simple item clicks are ignored.
        BaoXiuContentPageAdapter mPageAdapter = new BaoXiuContentPageAdapter(R.layout.page_singleitem_view,baseModel.getData().getOrderGraph(),this);
        mRecyclerView.setAdapter(mPageAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tag is read from the tapped child's parent view, and only OrderImg tags are
                // handled; any other tag, or none, does nothing.
                View view1 = (View) view.getParent();
                Object tag =view1.getTag();
                if(tag!=null&&tag instanceof OrderDetailsModel.BaseOrder.OrderImg){
                    // fileType chooses the path. For "file", a bigUrl containing ".pdf" anywhere
                    // opens ContractTemplateActivity with the URL and picName as title, and any
                    // other file is downloaded. "image" opens the preview, and any other type does
                    // nothing.
                    if(((OrderDetailsModel.BaseOrder.OrderImg) tag).fileType.equals("file")) {
                        if (((OrderDetailsModel.BaseOrder.OrderImg) tag).bigUrl.contains(".pdf")) {
                            Intent intent = new Intent(BaoXiuContentDetailActivity.this, ContractTemplateActivity.class);
                            intent.putExtra("pdfUrl", ((OrderDetailsModel.BaseOrder.OrderImg) tag).bigUrl);
                            intent.putExtra("title", ((OrderDetailsModel.BaseOrder.OrderImg) tag).picName);
                            startActivity(intent);
                        } else {
                            // The copy saved by the previous download is deleted before a new
                            // download starts.
                            if (file != null) {
                                if (file.exists())
                                    file.delete();
                            }
                            DownLoadFile(((OrderDetailsModel.BaseOrder.OrderImg) tag).bigUrl
                                    , ((OrderDetailsModel.BaseOrder.OrderImg) tag).picName);
                        }
                    }else if(((OrderDetailsModel.BaseOrder.OrderImg) tag).fileType.equals("image"))
                        YuLanPic(((OrderDetailsModel.BaseOrder.OrderImg) tag).bigUrl);
                }
            }
        });
    }


    /**
     * Only MEDIA_MOUNTED counts, so any other state, including read-only mounted storage, returns
     * false.
     */
    private boolean isExistSd(){
        String sdStstus = Environment.getExternalStorageState();
        if(sdStstus.equals(Environment.MEDIA_MOUNTED)){
            return  true;
        }else {
            return  false;
        }
    }

    /**
     * The HTTP read runs on a new thread because network access on the main thread is refused by
     * Android. Any exception is only printed, no message is sent, and nothing opens.
     */
    private void DownLoadFile(final String bigUrl, final String picName){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    file =getFileFromServer(bigUrl,picName);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Saves the body under the given name in the external storage root. When storage is not
     * mounted it returns null without connecting.
     */
    public File getFileFromServer(String path1, String name) throws Exception{
        if(isExistSd()){
            //如果手机存在SD卡
            File baseDir = Environment.getExternalStorageDirectory();
            File file11=new File(baseDir,name);
            // Example: with base /sdcard, the name "a.doc" resolves to /sdcard/a.doc and passes,
            // while "../x" resolves outside the base and is rejected before any connection is
            // opened. The trailing separator stops a sibling such as /sdcard2 from matching the
            // /sdcard prefix.
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!file11.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file name: " + name);
            }
            URL url=new URL(path1);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Five-second connect timeout; no read timeout is set.
            conn.setConnectTimeout(5*1000);
            long fileLength = conn.getContentLength();
            InputStream is =conn.getInputStream();
            //把数据存到本机的SD卡中
            FileOutputStream fos = new FileOutputStream( file11);
            BufferedInputStream bis = new BufferedInputStream(is);
            // The body is copied in chunks of up to 1024 bytes until read returns -1.
            byte[] buffer = new byte[1024];
            int len ;
            while((len =bis.read(buffer))!=-1){
                fos.write(buffer, 0, len);
            }
            fos.close();
            bis.close();
            is.close();
            file = file11;
            // Tells the main-thread handler to open the file just saved.
            mHandler.sendEmptyMessage(1);
            //Environment.getExternalStorageDirectory()表示的是(根目录)
            return file11;
        }
        else{
            return null;
        }
    }

    /**
     * Preview of one image, started at index 0.
     */
    public void YuLanPic(String src){
        String[] urls = new String[] { src};
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", 0);
        startActivity(intent);
    }
    /**
     * bigUrl values for the preview pager, rebuilt on each thumbnail tap.
     */
    private List<String> images=new ArrayList<>();

    private void setWorkSitePictures() {
        tv_pic_title.setText("报修图片");
        hf_order_pic_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaoXiuContentDetailActivity.this, OrderDetailPicActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
            }
        });
        // Only indexes 0 to 3 get a thumbnail, and later entries are skipped. Example: six
        // pictures give four thumbnails, and the full list is reached through hf_order_pic_list.
        for(int i=0;i<baseModel.getData().getWorkSitePictures().size();i++){//最多放四张
            if(i<4){
                View view = LayoutInflater.from(this).inflate(R.layout.item_section_content,null);
                ImageView image= (ImageView) view.findViewById(R.id.image);//图片
                ImageView imageMp= (ImageView) view.findViewById(R.id.imageMp);//解释图片
                ImageView image_video= (ImageView) view.findViewById(R.id.image_video);
                image.setVisibility(View.VISIBLE);
                // Only the main image is shown; the explanation image and the video icon are
                // hidden.
                imageMp.setVisibility(View.GONE);
                image_video.setVisibility(View.GONE);
                // Glide loads the small picture, showing a placeholder until it is ready and
                // caching all versions on disk.
                Glide.with(this).load(baseModel.getData().getWorkSitePictures().get(i).smallPic).apply(
                        new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light).diskCacheStrategy(DiskCacheStrategy.ALL)).into(image);
                // Effectively final copy of the loop index so the click listeners can capture it.
                int finalI = i;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is rebuilt from the first four bigUrl values, the same pictures
                        // the thumbnails show, so finalI indexes the matching picture. Example:
                        // tapping the third thumbnail gives finalI 2, and the pager starts at the
                        // third of at most four URLs.
                        if (images.size()>0) images.clear();
                        for (int j=0;j<baseModel.getData().getWorkSitePictures().size();j++){
                            images.add(baseModel.getData().getWorkSitePictures().get(j).bigUrl);
                            if(images.size()>=4)break;
                        }
                        clickImage(finalI);
                    }
                });
                image_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(baseModel.getData().getWorkSitePictures().get(finalI).bigUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setDataAndType(uri, "video/*");
                        try {
                            startActivity(it);
                        } catch (ActivityNotFoundException e) {
                            String msg = e.getMessage();
                        }
                    }
                });
                pic_layout.addView(view);
            }
        }
    }

    /**
     * Passes the collected URLs, the start position, and image_save set to false to
     * ImagePagerActivity.
     */
    private void clickImage(int position) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        String[] urls = images.toArray(new String[images.size()]);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("image_save", false);
        startActivity(intent);
    }

    /**
     * One row per attribute entry. The key and value are set only when not empty, so an empty one
     * keeps the layout's default text.
     */
    private void setAttrBaseInfo() {
        for(int i=0;i<baseModel.getData().getAttrBaseInfo().size();i++){
            View view = LayoutInflater.from(this).inflate(R.layout.item_attr_base_info,null);
            TextView tv_name=view.findViewById(R.id.tv_name);
            TextView tv_value=view.findViewById(R.id.tv_value);
            if(!TextUtils.isEmpty(baseModel.getData().getAttrBaseInfo().get(i).getKey()))
                tv_name.setText(baseModel.getData().getAttrBaseInfo().get(i).getKey());
            if(!TextUtils.isEmpty(baseModel.getData().getAttrBaseInfo().get(i).getValue()))
                tv_value.setText(baseModel.getData().getAttrBaseInfo().get(i).getValue());
            layout_attrBaseInfo.addView(view);
        }
    }

}
