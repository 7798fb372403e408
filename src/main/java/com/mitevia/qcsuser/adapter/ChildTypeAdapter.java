/*
 * Binds child order types into a RecyclerView, showing each subitem name with a "new" badge, and
 * opens a detail screen when a row is tapped. The list and the activity are kept as given; the
 * activity both inflates the rows and launches the next screen. Tapping the item whose code is
 * "11303009" opens the multi-type detail screen with the codes and names of every other item. Any
 * other item opens the single-content detail screen, and both screens receive the tapped item's
 * code and name.
 */
package com.mitevia.qcsuser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.release.newVerson.ContentDetailActivity;
import com.mitevia.qcsuser.ui.release.newVerson.MoreTypeContentDetailActivity;
import com.mitevia.qcsuser.ui.release.newVerson.TypeModel;

import java.util.ArrayList;
import java.util.List;

public class ChildTypeAdapter extends RecyclerView.Adapter<ChildTypeAdapter.TypeHolder> {

    /**
     * Supplies the inflater context and starts the detail screens from the click handlers.
     */
    private Activity activity;
    private List<TypeModel.TypeBean.ChildrenOrderTypeVo> list;

    public ChildTypeAdapter(List<TypeModel.TypeBean.ChildrenOrderTypeVo> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving attachment to the RecyclerView.
        TypeHolder holder = new TypeHolder(LayoutInflater.from(activity).inflate(R.layout.item_child_type_layout,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, final int position) {
        // The badge shows only when the name is non-empty and the new flag equals "1"; an empty or
        // null name clears the text and hides the badge, so a recycled row keeps no stale value.
        if(!TextUtils.isEmpty(list.get(position).getSubitemName())){
            holder.tv_name.setText(list.get(position).getSubitemName());

            if (list.get(position).getNewFlag().equals("1")){
                holder.iv_new.setVisibility(View.VISIBLE);
            }else {
                holder.iv_new.setVisibility(View.GONE);
            }
        }else {
            holder.tv_name.setText("");
            holder.iv_new.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, replacing the one left from the row's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subitemCode = list.get(position).getSubitemCode();
                String subitemName = list.get(position).getSubitemName();
                Intent intent;
                // The literal is the receiver, so a null code also lands here and opens the
                // single-content screen.
                if(!"11303009".equals(subitemCode)){
                    intent = new Intent(activity, ContentDetailActivity.class);
                }else{
                    intent = new Intent(activity, MoreTypeContentDetailActivity.class);
                    ArrayList<String> codeList = new ArrayList<>();
                    ArrayList<String> nameList = new ArrayList<>();
                    // Example: for codes A, "11303009", B the lists become [A, B] with the
                    // matching names in the same order, so the two lists stay index-aligned.
                    for (int i = 0; i < list.size(); i++) {
                        if (!list.get(i).getSubitemCode().equals("11303009")){
                            codeList.add(list.get(i).getSubitemCode());
                            nameList.add(list.get(i).getSubitemName());
                        }
                    }
                    intent.putStringArrayListExtra("codeList",codeList);
                    intent.putStringArrayListExtra("nameList",nameList);
                }
                intent.putExtra("subitemCode", subitemCode);
                intent.putExtra("subitemName", subitemName);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row views once per inflated layout, so each bind only sets values.
     */
    public class TypeHolder extends RecyclerView.ViewHolder{
        protected TextView tv_name;
        protected RelativeLayout layout;
        protected ImageView iv_new;

        public TypeHolder(View itemView) {
            super(itemView);
            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            layout = (RelativeLayout)itemView.findViewById(R.id.layout);
            iv_new = (ImageView)itemView.findViewById(R.id.iv_new);

        }
    }
}
