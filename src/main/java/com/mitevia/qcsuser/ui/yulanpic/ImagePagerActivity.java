/*
 * Shows the image URLs from the starting intent as a swipeable pager, with one ImageDetailFragment
 * per URL, a "current / total" indicator and previous/next arrows. onCreate reads the start index
 * and the URL array, sets up the adapter, and installs a page listener that keeps the indicator
 * text and arrow visibility in step with the selected page. doClick moves the pager one page from
 * the arrow buttons. del rebuilds the URL array without one entry and pushes it into the adapter.
 * The current page survives recreation through the saved instance state.
 */
package com.mitevia.qcsuser.ui.yulanpic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;

import java.util.ArrayList;

/**
 * 放大图片界面
 */
@SuppressLint("NewApi")
public class ImagePagerActivity extends FragmentActivity {
    /**
     * Bundle key under which onSaveInstanceState stores the current page; on recreation it
     * overrides the intent's start index.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_SAVE = "image_save";

    ImageView imv_yl_last;
    ImageView imv_yl_next;
    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    private ImagePagerAdapter mAdapter;
    private String[] urls;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_pager);
        // The start page defaults to 0 when the caller gives no index.
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        // The URL array extra is required: if it is absent, urls is null and this call throws.
        Log.i("string[]", urls.toString());

        mPager = (HackyViewPager) findViewById(R.id.hv_imagepager_img);
        imv_yl_last = (ImageView) findViewById(R.id.imv_yl_last);
        imv_yl_next = (ImageView) findViewById(R.id.imv_yl_next);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.tv_imagepager_indicator);
        // The indicator always starts at 1; when the start index is not 0, setCurrentItem below
        // fires onPageSelected, which rewrites it, e.g. index 2 of 5 images ends as 3 of 5.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        mPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                CharSequence text = getString(R.string.viewpager_indicator, i + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
                // Arrow rule: the first page hides the previous arrow, the last page hides the
                // next arrow, and any other page shows both.
                if (i == 0) {
                    imv_yl_last.setVisibility(View.GONE);
                    imv_yl_next.setVisibility(View.VISIBLE);
                } else {
                    if (i == mPager.getAdapter().getCount() - 1) {
                        imv_yl_last.setVisibility(View.VISIBLE);
                        imv_yl_next.setVisibility(View.GONE);
                    } else {
                        imv_yl_last.setVisibility(View.VISIBLE);
                        imv_yl_next.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A position saved by a previous instance takes precedence over the intent's index.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
        // The listener only reacts to a page change, so the arrows for the start page are set here
        // directly; with a single image both checks hold and both arrows are hidden.
        if (pagerPosition==0) {
            imv_yl_last.setVisibility(View.GONE);
        }
        if (pagerPosition==(urls.length-1)) {
            imv_yl_next.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live page, not the start index, so recreation returns to the page being
        // viewed.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    public void back(View view) {
        finish();
    }

    /**
     * Creates a fresh ImageDetailFragment for each URL; fileList is public so del can swap the
     * array in before notifying.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public String[] fileList;

        public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null array yields an empty pager instead of a crash.
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList[position];
            return ImageDetailFragment.newInstance(url);

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every existing page count as removed on notifyDataSetChanged, so
            // after del the pager rebuilds all fragments from the new fileList instead of keeping
            // stale ones.
            return POSITION_NONE;
        }

    }

    // 上一页，下一页的点击 事件
    public void doClick(View v) {
        // Click handler bound from the layout; moving the pager fires onPageSelected, which writes
        // the final indicator text and arrow state for the new page.
        switch (v.getId()) {

            case R.id.imv_yl_last:
                if (mPager.getCurrentItem() - 1 > 0) {
                    CharSequence text = getString(R.string.viewpager_indicator, mPager.getCurrentItem() - 1, mPager.getAdapter().getCount());
                    indicator.setText(text);
                }
                // On page 0 the target is -1, which ViewPager clamps to 0, so no page change
                // happens.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                if (mPager.getCurrentItem() == 0) {
                    imv_yl_last.setVisibility(View.GONE);
                }
                break;
            case R.id.imv_yl_next:
                // With 4 images on page 3 the guard fails, nothing is written, and
                // setCurrentItem(4) is clamped to the last page.
                if (mPager.getCurrentItem() + 1 < mPager.getAdapter().getCount()) {
                    CharSequence text = getString(R.string.viewpager_indicator, mPager.getCurrentItem() + 1, mPager.getAdapter().getCount());
                    indicator.setText(text);
                }
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1) {
                    imv_yl_next.setVisibility(View.GONE);
                }
                break;
            // The delete button closes the screen rather than calling del.
            case R.id.imv_yl_del:
                finish();
                break;
        }
    }

    /**
     * Copies every entry except the one at position, in order, into a list and then into an array
     * one shorter; e.g. [a, b, c] with position 1 becomes [a, c]. The new array replaces both urls
     * and the adapter's list, and notifyDataSetChanged then rebuilds the pages through
     * getItemPosition.
     */
    public void del(int position) {
        ArrayList<String> List = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            if (position == i) {
                continue;
            }
            List.add(urls[i]);
        }
        urls = new String[urls.length - 1];
        for (int i = 0; i < List.size(); i++) {
            urls[i] = List.get(i);
        }
        mAdapter.fileList = urls;
        mAdapter.notifyDataSetChanged();
    }
}
