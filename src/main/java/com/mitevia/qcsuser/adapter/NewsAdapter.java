/*
 * Feeds a RecyclerView with announcement rows from a HomeBean news list, or with one placeholder
 * row when that list is empty. getItemCount and getItemViewType both check the list size. An empty
 * list therefore yields one item whose type falls through to the base type and gets an
 * EmptyViewHolder. A non-empty list gives every position a TitleViewHolder. Row taps are
 * forwarded, with the bound position, to the OnItemClickListener given to the constructor, and the
 * list reference is stored as passed, so its size is read again on each layout pass.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.HomeBean;
import com.mitevia.qcsuser.utils.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description:公告适配器
 */

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final int TITLE_VIEW = 1;
    private final int EMPTY_VIEW = 2;
    private Context context;
    private List<HomeBean.DataBean.NewsBeansBean> newsBeansList;
    private String tvTitle = "";
    private String tvContent = "";
    private Date time;
    private OnItemClickListener mItemClickListener2;

    /**
     * Callback for taps on announcement rows; the placeholder row gets no click handler.
     */
    public interface OnItemClickListener {
        /**
         * item点击回调
         *
         * @param text
         * @param position
         */
        void onItemClick(View text, int position);
    }

    //构造方法，参数不定，按自己需求来
    public NewsAdapter(Context context, List<HomeBean.DataBean.NewsBeansBean> newsBeansList,OnItemClickListener mItemClickListener2) {
        this.context = context;
        this.newsBeansList = newsBeansList;
        this.mItemClickListener2=mItemClickListener2;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the base implementation supplies the type, which is 0 and so not
        // TITLE_VIEW, which sends onCreateViewHolder to the placeholder branch.
        return newsBeansList.size() > 0 ? TITLE_VIEW : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TITLE_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
            holder = new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_home, parent, false);
            holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder class, not the view type, picks the branch; every text is rewritten so a
        // recycled row keeps nothing from its previous item.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            if (!TextUtils.isEmpty(newsBeansList.get(position).getAdTitle())) {
                viewHolder.tv_title_item_home.setText(newsBeansList.get(position).getAdTitle());
            } else {
                viewHolder.tv_title_item_home.setText("");
            }
            if (!TextUtils.isEmpty(newsBeansList.get(position).getVisitTimes())) {
                viewHolder.tv_time_item_home.setText(newsBeansList.get(position).getVisitTimes());
            } else {
                viewHolder.tv_time_item_home.setText("");
            }
            // Rows without a picture URL collapse the image with GONE instead of leaving a blank
            // gap; a URL makes it visible again on reused views.
            if (!TextUtils.isEmpty(newsBeansList.get(position).getAdPicUrl())) {
                viewHolder.iv.setVisibility(View.VISIBLE);
                GlideUtils.loadPic(context, newsBeansList.get(position).getAdPicUrl(), viewHolder.iv);
            } else {
                viewHolder.iv.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time, so it reports the index the row
                    // had when it was last bound.
                    mItemClickListener2.onItemClick(v,position);
                }
            });
        } else {
            EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            viewHolder.tvEmpty.setText("暂无公告");
        }
    }

    @Override
    public int getItemCount() {
        // Reports one item for an empty list so the placeholder row can be shown.
        return newsBeansList.size() > 0 ? newsBeansList.size() : 1;
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvEmpty;

        private EmptyViewHolder(View itemView) {
            super(itemView);
            tvEmpty = (TextView) itemView.findViewById(R.id.tv_empty_item_home);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv_title_item_home;
        private TextView tv_time_item_home;

        private TitleViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv_title_item_home = (TextView) itemView.findViewById(R.id.tv_title_item_home);
            tv_time_item_home = (TextView) itemView.findViewById(R.id.tv_time_item_home);
            // A left compound drawable must be set on tv_time_item_home because index 0 is used
            // directly. Integer math scales a 24 by 24 minimum size to 96 / 3 = 32 by 32.
            // setCompoundDrawables is used because it keeps these explicit bounds.
            Drawable[] drawable = tv_time_item_home.getCompoundDrawables();
            //左侧图标放大到原尺寸的4/3
            Rect r = new Rect(0, 0, drawable[0].getMinimumWidth()*4 / 3, drawable[0].getMinimumHeight() *4 / 3);
            drawable[0].setBounds(r);
            tv_time_item_home.setCompoundDrawables(drawable[0], null, null, null);
        }
    }
}
