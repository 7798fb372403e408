/*
 * Lets the user pick up to a set number of device images from a grid and posts the chosen file
 * paths on the EventBus. onCreate reads the "limit" extra, builds the grid adapter over the shared
 * imagelist, then fills imagelist from the MediaStore. That order matters because the scan
 * notifies madapter. Grid taps toggle selection in imagelist and imgurls, the album button builds
 * a popup of buckets that reloads imagelist for one bucket or for all images, and the camera tile
 * asks for permissions and launches a capture screen. The OK button posts imgurls and closes,
 * while a photo taken with the camera goes to HandinPicPreActivity instead.
 */
package com.mitevia.qcsuser.ui.form;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.DpUtil;
import com.mitevia.qcsuser.common.ImageConstants;
import com.mitevia.qcsuser.common.ScreenUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.common.WidgetController;
import com.mitevia.qcsuser.model.AlbumBean;
import com.mitevia.qcsuser.model.ImageBean;
import com.mitevia.qcsuser.permiss.SbackPermissionsActivity;
import com.mitevia.qcsuser.takevideo.CameraActivity;
import com.mitevia.qcsuser.takevideo.utils.RequestCode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.work_handin_pic)
public class HandinPicActivity extends SbackPermissionsActivity implements View.OnClickListener {
    private ArrayList<String> photos = new ArrayList<>();
    private View navigation_view;
    private View status_view;
    @ViewInject(R.id.ok)
    private Button ok;

    /**
     * Request code passed by takePicture and takePhoto when starting the system capture intent.
     */
    public static final int FROM_CAMERA = 2;
    @ViewInject(R.id.album_select)
    private TextView album_selectTV;
    @ViewInject(R.id.bottomview)
    private LinearLayout bottomview;
    private PopupWindow mPopupWindow;
    /**
     * Maximum number of selectable images, taken from the "limit" extra and 9 when the extra is
     * absent.
     */
    private int limit_count;
    // 媒体库查询语句
    private static final String[] PROJECTION_BUCKET = { "bucket_id", "bucket_display_name", "_data" };

    /**
     * The Constant INDEX_BUCKET_ID.
     */
    private final int INDEX_BUCKET_ID = 0;

    /** The Constant INDEX_BUCKET_NAME. */
    private final int INDEX_BUCKET_NAME = 1;

    /** The Constant INDEX_BUCKET_URL. */
    private final int INDEX_BUCKET_URL = 2;

    @ViewInject(R.id.gridview)
    private GridView gridview;
    private ImageAdapter madapter;

    /**
     * Paths of the selected images in tap order; this is the list posted on OK, and it survives
     * album switches while imagelist is rebuilt.
     */
    private ArrayList<String> imgurls = new ArrayList<String>();
    /**
     * Keyed by selected path, these two maps hold the grid position and row id at the moment of
     * selection, and entries are removed when that path is deselected.
     */
    private Map<String, Integer> intMap = new HashMap<String, Integer>();
    private Map<String, Long> longMap = new HashMap<String, Long>();

    /**
     * Backing list of ImageAdapter; index 0 is always the "takephoto" camera tile, followed by
     * image paths, and every reload clears it and re-adds that tile first.
     */
    private List<ImageBean> imagelist = new ArrayList<ImageBean>();
    private Uri fileUri;
    /**
     * Size of imagelist after the last full scan, camera tile included; sort() subtracts one for
     * the "all albums" count, so 40 images give 41 here and a total of 40.
     */
    private int allImageCount = 0;
    //需要授权的权限组
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit_count = getIntent().getIntExtra("limit", 9);
        initView();
        initAllImgData();
    }

    private void initView() {
        ok.setText("上传(" + imgurls.size()+"/"+limit_count+")");

        gridview = (GridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBean bean = (ImageBean) parent.getAdapter().getItem(position);
                // The camera tile is recognised by its sentinel url, not by its position.
                if ("takephoto".equals(bean.getUrl())) {
                    startPermissionsActivity();
                } else {
                    // Three cases: a selected bean is deselected and its path dropped; an
                    // unselected bean whose path is still in imgurls (after a reload, new beans
                    // start unselected) is only re-marked; otherwise the path is added unless the
                    // limit is reached.
                    if (bean.isStatus()) {
                        bean.setStatus(false);
                        imgurls.remove(bean.getUrl());
                        intMap.remove(bean.getUrl());
                        longMap.remove(bean.getUrl());
                    } else if (imgurls.contains(bean.getUrl())) {
                        bean.setStatus(true);
                    } else  {
                        // With limit 9 and nine paths already chosen, the tap is refused and
                        // nothing changes; additions stop at the limit, so the size never passes
                        // it.
                        if(imgurls.size() == limit_count){
                            Toast.makeText(HandinPicActivity.this, "最多选择" + limit_count + "张图片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        bean.setStatus(true);
                        imgurls.add(bean.getUrl());
                        intMap.put(bean.getUrl(), position);
                        longMap.put(bean.getUrl(), id);

                    }
                    // Redraw so the check icons follow the new status values, then refresh the
                    // counter, e.g. "确定(3/9)".
                    madapter.notifyDataSetChanged();
                    ok.setText("确定" + "(" + imgurls.size()+"/"+limit_count+")");
                }
            }
        });

        setAppTitle("相机胶卷");
        album_selectTV.setOnClickListener(this);
        ok.setOnClickListener(this);

        // The list is emptied and allImageCount becomes 0 here; initAllImgData fills the list
        // afterwards.
        imagelist.clear();
        madapter = new ImageAdapter(HandinPicActivity.this, imagelist);
        gridview.setAdapter(madapter);
        allImageCount = imagelist.size();
    }

    //开始处理权限事宜
    private void startPermissionsActivity() {
        requestPermission(PERMISSIONS,1);
    }
    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode){
            case 1:
                try {
                    // The capture screen is started with request code 220, but onActivityResult
                    // branches only on the result code it returns.
                    startActivityForResult(new Intent(this, CameraActivity.class),220);
                }catch (Exception e){

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.album_select:
                initAlbumData();
                break;
            case R.id.ok:
                // Posting before finish hands the paths to EventBus subscribers as this screen
                // closes; the posted object is the imgurls list itself.
                upLoadPic();
                finish();
                break;
            default:
                break;

        }
    }

    private void upLoadPic(){
        EventBus.getDefault().post(imgurls);
    }

    /**
     * Groups every image row by bucket id to build the album popup, counting the images in each
     * bucket.
     */
    private void initAlbumData() {

        // 扫描图片
        Cursor mCursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null, null, "datetaken DESC");
        ArrayList<AlbumBean> datalist = new ArrayList<>();
        if (mCursor == null) {
            Toast.makeText(HandinPicActivity.this, "暂无相册!", Toast.LENGTH_SHORT).show();
        } else {
            Map<Integer, AlbumBean> countMap = new HashMap<>();
            while (mCursor.moveToNext()) {
                // 获取相册id、相册名和图片路径
                int bucket_id = mCursor.getInt(INDEX_BUCKET_ID);
                String buket_name = mCursor.getString(INDEX_BUCKET_NAME);
                String bucket_url = mCursor.getString(INDEX_BUCKET_URL);

                // The first row of a bucket creates its entry with total 1; later rows increment
                // the total and overwrite name and url, so with rows ordered newest first the
                // cover url ends up as that bucket's oldest image.
                if (!countMap.containsKey(bucket_id)) {
                    AlbumBean entry = new AlbumBean(bucket_id, buket_name, bucket_url);
                    entry.setTotal(1);
                    countMap.put(bucket_id, entry);
                } else {
                    AlbumBean entry = countMap.get(bucket_id);
                    entry.bucketId = bucket_id;
                    entry.bucketName = buket_name;
                    entry.bucketUrl = bucket_url;
                    entry.setTotal(entry.getTotal() + 1);
                }
            }
            mCursor.close();

            // HashMap order is arbitrary, so the entries are only collected here and ordered by
            // sort().
            Iterator<Integer> it = countMap.keySet().iterator();
            while (it.hasNext()) {
                int key = it.next();
                datalist.add(countMap.get(key));
            }

            ArrayList<AlbumBean> newdatalist = sort(datalist);//排序

            // The raw bucket list is tested because the sorted list always holds the "all albums"
            // entry and is never empty.
            if (datalist.size() > 0) {
                initPopMenu(newdatalist);
                showFloder();
            }else {
                Toast.makeText(HandinPicActivity.this, "暂无相册!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inits the data.
     *
     */

    private void initAllImgData() {
        // 扫描图片
        Cursor mCursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, null, null, "datetaken DESC");
        // Rebuilds the grid from all images on the device, newest first, with the camera tile at
        // index 0; runs at start-up and when "all albums" is picked in the popup.
        imagelist.clear();
        ImageBean bean = new ImageBean();
        bean.setUrl("takephoto");
        bean.setStatus(false);
        imagelist.add(bean);

        // With no cursor only the camera tile is shown; madapter must already exist, which
        // onCreate ensures by calling initView first.
        if (mCursor == null) {
            Toast.makeText(HandinPicActivity.this, "暂无相册!", Toast.LENGTH_SHORT).show();
            madapter.notifyDataSetChanged();
        } else {
            while (mCursor.moveToNext()) {

                // 获取相册id
                int bucket_id = mCursor.getInt(INDEX_BUCKET_ID);
                // 获取相册名
                String bucket_name = mCursor.getString(INDEX_BUCKET_NAME);
                String bucket_url = mCursor.getString(INDEX_BUCKET_URL);

                ImageBean bean1 = new ImageBean();
                bean1.setUrl(bucket_url);
                bean1.setStatus(false);
                imagelist.add(bean1);

            }
            mCursor.close();
            // Only this full scan updates allImageCount; getAlbumDetailData leaves it unchanged.
            allImageCount = imagelist.size();
            madapter.notifyDataSetChanged();

        }

    }

    /**
     * Returns the albums with an "all albums" entry first, then names starting with a letter, then
     * with a digit, then anything else; for example "camera", "Screenshots", "123abc", "微信" come
     * out in that order after the first entry.
     */
    private ArrayList<AlbumBean> sort(ArrayList<AlbumBean> list) {
        ArrayList<AlbumBean> allAblumlist = new ArrayList<>();

        ArrayList<AlbumBean> datalist = new ArrayList<>();
        ArrayList<AlbumBean> wordlist = new ArrayList<>();
        String letterRegex = "[(A-Za-z)]";
        ArrayList<AlbumBean> numlist = new ArrayList<>();
        String digitRegex = "[(0-9)]";
        ArrayList<AlbumBean> charlist = new ArrayList<>();


        Pattern letterPattern = Pattern.compile(letterRegex);
        Pattern digitPattern = Pattern.compile(digitRegex);

        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).bucketName!=null&&list.get(i).bucketName.length() > 1) {
                String name = list.get(i).bucketName.substring(0, 1);
                if (letterPattern.matcher(name).matches()) {
                    wordlist.add(list.get(i));
                } else if (digitPattern.matcher(name).matches()) {
                    numlist.add(list.get(i));
                }else {
                    charlist.add(list.get(i));
                }
            }

        }

        // Letters compare case-insensitively by first character only; Collections.sort is stable,
        // so albums sharing a first letter keep their scan order.
        Collections.sort(wordlist, new Comparator<AlbumBean>() {
            @Override
            public int compare(AlbumBean o1, AlbumBean o2) {
                int temp1 = o1.bucketName.toLowerCase().charAt(0);
                int temp2 = o2.bucketName.toLowerCase().charAt(0);
                return temp1-temp2;
            }
        });
        Collections.sort(numlist, new Comparator<AlbumBean>() {
            @Override
            public int compare(AlbumBean o1, AlbumBean o2) {
                int temp1 = o1.bucketName.charAt(0);
                int temp2 = o2.bucketName.charAt(0);
                return temp1-temp2;
            }
        });


        datalist.addAll(wordlist);
        datalist.addAll(numlist);
        datalist.addAll(charlist);

        // The "all albums" cover is the first sorted album's url, or null when no album was
        // grouped.
        String firstUrl = datalist.isEmpty() ? null : datalist.get(0).bucketUrl;
        AlbumBean firstAlbumBean = new AlbumBean(0,"所有相册",firstUrl);
        firstAlbumBean.setTotal(allImageCount - 1);
        allAblumlist.add(firstAlbumBean);
        allAblumlist.addAll(datalist);

        return allAblumlist;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Computed once when the activity object is constructed, before onCreate;
     * autoObtainCameraPermission wraps this file in a Uri.
     */
    private File fileUrl = ImageConstants.getOutputMediaFile(this);
    /**
     * Checks the camera and read-storage permissions; when both are held and storage is mounted it
     * builds fileUri and starts the capture, otherwise it requests both under code 1.
     */
    private void autoObtainCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // 授权
            if (hasSdcard()) {
                fileUri = Uri.fromFile(fileUrl);
                if (Build.VERSION.SDK_INT >= 24) {
                    fileUri = FileProvider.getUriForFile(HandinPicActivity.this,
                            "com.baiying.client.provider",
                            fileUrl);//通过FileProvider创建一个content类型的Uri进行封装
                }
                takePicture();
            } else {
                ToastUtil.showToast("设备没有SD卡！");
            }

        } else {

            // The rationale check only adds a toast; the permission request is made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                ToastUtil.showToast("您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    // 判断是否有SD卡
    public boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as present; read-only or removed storage returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs fileUri set beforehand; the camera app writes the full-size image to that Uri and
     * replies under request code FROM_CAMERA.
     */
    public void takePicture() {
        Intent intentCamera = new Intent();
        if (Build.VERSION.SDK_INT >= 24) {
            //给目标应用一个临时授权
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intentCamera, FROM_CAMERA);

    }

    /**
     * Same capture as takePicture, but the output Uri comes from ImageConstants, and nothing
     * starts when that returns null.
     */
    private void takePhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri= ImageConstants. getOutputMediaFileUri(this);
        if (fileUri==null){
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, FROM_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Dispatches on the result code, not the request code. TAKE_PHOTO carries the "take_photo"
        // path. This screen then hands the single photo to the preview screen and closes, so any grid
        // selection is not posted.
        switch (resultCode) {
            case RequestCode.TAKE_PHOTO:
                String photo_path=intent.getStringExtra("take_photo");
                Intent prePicintent1=new Intent(this,HandinPicPreActivity.class);
                prePicintent1.putExtra("fileUri",photo_path);
                startActivity(prePicintent1);
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Builds the album popup without showing it; showFloder displays it above the bottom bar.
     */
    private void initPopMenu(List<AlbumBean> albumlist) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.work_album_dialog, null);
        // The popup fills the screen height minus the bottom bar and status bar, plus 8dp; e.g.
        // 1920 − 144 − 72 gives 1704px before the 8dp is added.
        int height = ScreenUtils.getScreenHeight(this) - WidgetController.getHeight(bottomview) - getStatutsBarHeight();
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, height + DpUtil.dip2px(8));
        // 设置动画效果
        mPopupWindow.setAnimationStyle(0);

        // The literal is 0, which is a fully transparent colour.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(00000000));
        ListView listview = (ListView) layout.findViewById(R.id.listview);
        AlbumAdapter adapter = new AlbumAdapter(HandinPicActivity.this, albumlist);
        if (albumlist != null) {
            listview.setAdapter(adapter);

        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AlbumBean bean = (AlbumBean) parent.getAdapter().getItem(position);

                // Position 0 is the "all albums" entry added by sort(), so it triggers a full
                // rescan instead of a bucket query.
                if (position == 0) {
                    initAllImgData();//清除原来的数据，重新加载全部图片
                } else {
                    getAlbumDetailData("" + bean.bucketId);
                }
                // The label shows the chosen album's name, while the selection in imgurls is kept
                // across the switch.
                album_selectTV.setText(bean.bucketName);

                mPopupWindow.dismiss();
            }
        });

        // 设置外部可点击
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.update();
    }

    /**
     * 状态栏高度
     */
    private int getStatutsBarHeight() {
        // Looks up the platform's internal status_bar_height resource id by reflection and
        // converts it to pixels; any failure leaves 0, so the popup gets that much taller.
        int statusBarHeight2 = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight2 = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight2;
    }

    /**
     * Places the popup so its bottom edge meets the top of bottomview: y is the bar's top on
     * screen minus the popup height.
     */
    private void showFloder() {
        if (mPopupWindow != null) {

            int[] location = new int[2];
            bottomview.getLocationOnScreen(location);

            // 设置好参数之后再show
            mPopupWindow.showAtLocation(bottomview, Gravity.NO_GRAVITY, location[0], location[1] - mPopupWindow.getHeight());
        }
    }

    /**
     * Reloads the grid with one bucket's images, newest first, camera tile first; a null or empty
     * result leaves only that tile.
     */
    private void getAlbumDetailData(String id) {
        // 扫描图片
        String searchParams = "bucket_id = \"" + id + "\"";
        String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
        Cursor mImageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, searchParams, null, "datetaken DESC");
        imagelist.clear();
        ImageBean bean = new ImageBean();
        bean.setUrl("takephoto");
        bean.setStatus(false);
        imagelist.add(bean);

        if (mImageCursor != null && mImageCursor.getCount() > 0) {

            while (mImageCursor.moveToNext()) {

                int dataColumnIndex = mImageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                ImageBean bean1 = new ImageBean();
                bean1.setUrl(mImageCursor.getString(dataColumnIndex));
                bean1.setStatus(false);
                imagelist.add(bean1);

            }
        }
        madapter.notifyDataSetChanged();

        if (mImageCursor != null) {
            mImageCursor.close();
        }

    }

    class ImageAdapter extends ArrayAdapter<ImageBean> {
        private LayoutInflater mInflater;

        public ImageAdapter(Context context, List<ImageBean> list) {
            super(context, 0, list);
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Each branch sets the visibility of every child view it shows or hides, so a recycled
         * cell does not keep the camera tile's or a photo's earlier state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageBean bean = (ImageBean) getItem(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.work_image_main_griditem, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.status = (ImageView) convertView.findViewById(R.id.status);
                holder.cameraLayout = (LinearLayout) convertView.findViewById(R.id.camera_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if ("takephoto".equals(bean.getUrl())) {
                holder.cameraLayout.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.INVISIBLE);
                holder.status.setVisibility(View.INVISIBLE);
            } else {
                holder.cameraLayout.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);

                Glide.with(HandinPicActivity.this)
                        .load("file://" + bean.getUrl())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.mipmap.bga_pp_ic_holder_light))
                        .into(holder.icon);
                // Both states keep the status icon visible, choosing the checked or unchecked
                // image from isStatus().
                if (bean.isStatus()) {
                    holder.status.setImageResource(R.mipmap.icon_invoice_checkp);
                    holder.status.setVisibility(View.VISIBLE);
                } else {
                    holder.status.setImageResource(R.mipmap.icon_invoice_checkn);
                    holder.status.setVisibility(View.VISIBLE);
                }
            }
            convertView.setTag(holder);

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            ImageView status;
            LinearLayout cameraLayout;
        }

    }
    /**
     * Rows of the album popup: the cover from bucketUrl and a label of name plus total, e.g.
     * "Camera(12)".
     */
    class AlbumAdapter extends ArrayAdapter<AlbumBean> {
        private LayoutInflater mInflater;

        public AlbumAdapter(Context context, List<AlbumBean> list) {
            super(context, 0,list);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumBean bean = (AlbumBean) getItem(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.album_main_listitem, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Glide.with(HandinPicActivity.this)
                    .load("file://" + bean.bucketUrl)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.mipmap.bga_pp_ic_holder_light))
                    .into(holder.icon);

            holder.name.setText(bean.bucketName + "(" + bean.getTotal() + ")");

            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView name;
        }

    }



}
