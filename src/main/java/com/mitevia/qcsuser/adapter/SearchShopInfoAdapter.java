/*
 * Feeds a ListView with shop search results. Each row shows the shop name, address, work area id,
 * two contact names with their phone numbers, a mail address and the shop id. setData only swaps
 * the list reference, so the caller must call notifyDataSetChanged for the rows to change.
 */
package com.mitevia.qcsuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.model.UserDate;

import java.util.List;

/**
 * 店铺搜索适配器
 */
public class SearchShopInfoAdapter extends BaseAdapter {


    /**
     * This list is read directly by getCount and getView, so it must be non-null once the list
     * view asks for rows.
     */
    private List<UserDate> userList;
    private Context context;

    public SearchShopInfoAdapter(Context context, List<UserDate> userList) {
        this.userList = userList;
        this.context = context;
    }

    /**
     * The adapter does not notify the view here, so the caller must call notifyDataSetChanged
     * afterward.
     */
    public void setData(List<UserDate> userListSearch) {
        this.userList = userListSearch;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int i) {
        // The Integer position is returned, so code that needs the shop must index userList
        // itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflation happens only when there is no recycled view. Every field below is
            // rewritten, so a reused row shows only the current shop.
            view = LayoutInflater.from(context).inflate(R.layout.shop_info_list_to, null);
        }
        // Views are looked up by id on every bind because no holder is cached.
        TextView string1 = (TextView) view.findViewById(R.id.text_view_name);
        TextView string2 = (TextView) view.findViewById(R.id.text_view_age);
        TextView string3 = (TextView) view.findViewById(R.id.text_view_workid);
        TextView string11 = (TextView) view.findViewById(R.id.text_view_1);
        TextView string22 = (TextView) view.findViewById(R.id.text_view_2);
        TextView string33 = (TextView) view.findViewById(R.id.text_view_3);
        TextView string44 = (TextView) view.findViewById(R.id.text_view_4);
        TextView string55 = (TextView) view.findViewById(R.id.text_view_5);
        TextView text_view_shopid = (TextView) view.findViewById(R.id.text_view_shopid);
        string1.setText(userList.get(position).getShopName());
        string2.setText(userList.get(position).getShopAddress());
        string3.setText(userList.get(position).getWorkAreaId());
        string11.setText(userList.get(position).getXiangmufuzerenName());
        string22.setText(userList.get(position).getXiangmufuzerenTel());
        string33.setText(userList.get(position).getLocalPrincipalName());
        string44.setText(userList.get(position).getLocalPrincipalTel());
        string55.setText(userList.get(position).getMail());
        text_view_shopid.setText(userList.get(position).getShopId());
        return view;
    }
}
