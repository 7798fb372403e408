/*
 * Lays picture paths out as a three-column grid of square cells with a 4 dp gap. The path list
 * drives everything: each data change, and each call to setMaxItemCount, setEditable or
 * setPlusEnable, rebuilds all child views from it. So child i always shows mData.get(i), and the
 * add cell, when shown, is last. onMeasure sizes the cells from the width, onLayout places each
 * one by its index, and taps go to the Delegate, which decides what a delete or add tap does.
 */
package com.mitevia.qcsuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mitevia.qcsuser.R;

import java.util.ArrayList;

/**
 * Grid of square picture cells, three per row, one child view per picture plus, when editable and
 * not full, an add cell at the end. Each picture cell holds a BGAImageView with id
 * iv_item_nine_photo_photo and, when editable, a delete mark. Taps are reported to the Delegate.
 */
public class BGASortableNinePhotoLayout extends ViewGroup {

    private static final int COLUMNS = 3;

    /**
     * The grid's own list. setData copies into it, while getData hands out this same list, so
     * edits made through getData show only after the next rebuild.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;
    /**
     * This only decides whether the add cell appears; the list itself is not capped here.
     */
    private int mMaxItemCount = 9;
    private boolean mEditable = true;
    private boolean mPlusEnable = true;
    private final int mGap;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 4 dp gap in pixels, e.g. 12 px at density 3.
        mGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        rebuild();
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        rebuild();
    }

    public void setPlusEnable(boolean plusEnable) {
        mPlusEnable = plusEnable;
        rebuild();
    }

    /**
     * Cells are not reordered by dragging, so the order always matches getData().
     */
    public void setSortable(boolean sortable) {
    }

    /**
     * Shows a copy of the given paths; null shows none.
     */
    public void setData(ArrayList<String> data) {
        mData = data == null ? new ArrayList<String>() : new ArrayList<>(data);
        rebuild();
    }

    public void addMoreData(ArrayList<String> data) {
        if (data != null) {
            mData.addAll(data);
            rebuild();
        }
    }

    public void removeItem(int position) {
        // An out-of-range position is ignored and causes no rebuild.
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            rebuild();
        }
    }

    public ArrayList<String> getData() {
        return mData;
    }

    private void rebuild() {
        // Every child is recreated, so Glide loads each picture again.
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            addView(createPhotoCell(i));
        }
        // E.g. with a max of 9, editable and 4 paths, there are 5 children; at 9 paths the add
        // cell is gone.
        if (mEditable && mPlusEnable && mData.size() < mMaxItemCount) {
            addView(createPlusCell());
        }
    }

    /**
     * position is captured when the cell is built. It stays correct because every list change
     * rebuilds the cells.
     */
    private View createPhotoCell(final int position) {
        final FrameLayout cell = new FrameLayout(getContext());
        BGAImageView photo = new BGAImageView(getContext());
        photo.setId(R.id.iv_item_nine_photo_photo);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(photo, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Glide.with(getContext()).load(mData.get(position))
                .apply(new RequestOptions().placeholder(R.mipmap.bga_pp_ic_holder_light)
                        .error(R.mipmap.bga_pp_ic_holder_light))
                .into(photo);
        photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    // A photo tap reports the whole cell as the view, while the delete tap below
                    // reports the delete mark instead.
                    mDelegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, cell, position, mData.get(position), mData);
                }
            }
        });
        if (mEditable) {
            ImageView delete = new ImageView(getContext());
            delete.setImageResource(android.R.drawable.ic_delete);
            cell.addView(delete, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping delete removes nothing by itself; the delegate must call removeItem
                    // to drop the path.
                    if (mDelegate != null) {
                        mDelegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData.get(position), mData);
                    }
                }
            });
        }
        return cell;
    }

    private View createPlusCell() {
        ImageView plus = new ImageView(getContext());
        plus.setImageResource(android.R.drawable.ic_input_add);
        plus.setScaleType(ImageView.ScaleType.CENTER);
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    // The add cell reports mData.size() as its position, which is the index a new
                    // path would take.
                    mDelegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, mData.size(), mData);
                }
            }
        });
        return plus;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Three cells and two gaps share the inner width, e.g. 1080 px with no padding and a 12 px
        // gap gives (1080 - 24) / 3 = 352 px per cell. The width spec's mode is ignored.
        int cell = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - (COLUMNS - 1) * mGap) / COLUMNS);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rows round up: 5 children give 2 rows, so the height is 2 * 352 + 12 = 716 plus padding,
        // and resolveSize then fits it to the height spec.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows * cell + Math.max(0, rows - 1) * mGap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            // The column is i % 3 and the row is i / 3, so child 4 sits in column 1 of row 1.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mGap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mGap);
            child.layout(left, top, left + cell, top + cell);
        }
    }

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }
}
