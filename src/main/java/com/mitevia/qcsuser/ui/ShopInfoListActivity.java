/*
 * Shows the shops returned by the shop-info endpoint and lets the user pick one, passing the pick
 * on through ACache rather than through an Intent result. onCreate starts the POST in getShopInfo
 * and wires the search box watcher. When the response arrives, its data is turned into the
 * userList field and handed to initAdapter2, which binds the list and its click handler. A click
 * copies the clicked row's texts into ACache under the key constants, posts a refresh event and
 * finishes. The search button filters userList by shop name and swaps the adapter's rows, so a
 * search finds nothing until the response has filled userList.
 */
package com.mitevia.qcsuser.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.SearchShopInfoAdapter;
import com.mitevia.qcsuser.common.ACache;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.ShopInfoListBeanModel;
import com.mitevia.qcsuser.model.ThtGosn;
import com.mitevia.qcsuser.model.UserDate;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.shop_info_list)
public class ShopInfoListActivity extends SwipeBackActivity {
    /**
     * Keys under which the item click handlers store the chosen shop's fields in ACache: string1
     * holds xiangmufuzerenName, string2 its phone, string3 localPrincipalName, string4 its phone
     * and string5 the mail text.
     */
    public static final String string1 = "string1";
    public static final String string2 = "string2";
    public static final String string3 = "string3";
    public static final String string4 = "string4";
    public static final String string5 = "string5";
    public static final String dianpuName = "dianpuName";
    public static final String dianpuDiZi = "dianpuDiZi";
    public static final String dianpuID = "dianpuID";
    public static final String NAME = "oneTextName";
    /**
     * type is stored as "2" alongside the shop fields on every pick; shopid holds the text of the
     * row's shop-id view.
     */
    public static final String type = "type";
    public static final String shopid = "text_view_shopid";
    @ViewInject(R.id.list_shop_info)
    private ListView list_shop_info;
    @ViewInject(R.id.nav_bar_back_shop)
    private ImageView navBarBackShop;
    @ViewInject(R.id.iv_clean_shop)
    private ImageView ivCleanShop;
    @ViewInject(R.id.nav_bar_search_shop)
    private ImageView navBarSearchShop;
    @ViewInject(R.id.nav_bar_title_shop)
    private TextView navBarTitleShop;
    @ViewInject(R.id.search_shop)
    private EditText searchShop;
    @ViewInject(R.id.title_bg_shop)
    private LinearLayout titleBgShop;
    /**
     * These are looked up again on each getView and each click, so they only point at the most
     * recently bound or clicked row and carry no state from one call to the next.
     */
    private TextView shopNameView;
    private TextView shopAddressView;
    private TextView workAreaIdView;
    private TextView xiangmufuzerenNameView;
    private TextView xiangmufuzerenTelView;
    private TextView localPrincipalNameView;
    private TextView localPrincipalTelView;
    private TextView mailView;
    private TextView shopIdView;
    //数据源
    private List<UserDate> userList = new ArrayList<>();
    /**
     * Reused buffer for search hits: cleared at the start of each search and then refilled, never
     * reallocated.
     */
    private List<UserDate> userListSearch = new ArrayList<>();
    /**
     * Created once by initAdapter2 and kept afterwards; searches change its rows through setData.
     */
    private SearchShopInfoAdapter adapter;
    String da;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is asynchronous, so the list is filled later in the response handler, not
        // here.
        getShopInfo();
        initListener();
    }

    private void initListener() {
        searchShop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = s.toString();
                if (!TextUtils.isEmpty(ss)) {
                    ivCleanShop.setVisibility(View.VISIBLE);
                } else {
                    ivCleanShop.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * getCount and getView read the userList field, so the rows follow whatever list the field
     * holds when the ListView asks. This click handler stores the pick like the one in
     * initAdapter2 but posts no refresh event.
     */
    private void initAdapter(List<UserDate> userList) {
        //设置适配器
        BaseAdapter adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return ShopInfoListActivity.this.userList.size();
            }

            @Override
            public Object getItem(int position) {
                // getItem returns the position itself rather than a UserDate, and every id is 0,
                // so code needing the shop must index userList directly.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            /**
             * convertView:重复使用的view
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = null;
                LayoutInflater inflater = getLayoutInflater();
                // Reuses a recycled row when the ListView supplies one and inflates the row layout
                // only when it does not.
                if (convertView == null) {
                    view = inflater.inflate(R.layout.shop_info_list_to, null);
                } else {
                    view = convertView;
                }
                List<UserDate> userList = ShopInfoListActivity.this.userList;
                shopNameView = view.findViewById(R.id.text_view_name);
                shopAddressView = view.findViewById(R.id.text_view_age);
                workAreaIdView = view.findViewById(R.id.text_view_workid);
                xiangmufuzerenNameView = view.findViewById(R.id.text_view_1);
                xiangmufuzerenTelView = view.findViewById(R.id.text_view_2);
                localPrincipalNameView = view.findViewById(R.id.text_view_3);
                localPrincipalTelView = view.findViewById(R.id.text_view_4);
                mailView = view.findViewById(R.id.text_view_5);
                shopIdView = view.findViewById(R.id.text_view_shopid);
                // All nine texts come from the same entry: for position 3, each setText uses a
                // getter on userList.get(3).
                shopNameView.setText(userList.get(position).getShopName());
                shopAddressView.setText(userList.get(position).getShopAddress());
                workAreaIdView.setText(userList.get(position).getWorkAreaId());
                xiangmufuzerenNameView.setText(userList.get(position).getXiangmufuzerenName());
                xiangmufuzerenTelView.setText(userList.get(position).getXiangmufuzerenTel());
                localPrincipalNameView.setText(userList.get(position).getLocalPrincipalName());
                localPrincipalTelView.setText(userList.get(position).getLocalPrincipalTel());
                mailView.setText(userList.get(position).getMail());
                shopIdView.setText(userList.get(position).getShopId());
                return view;
            }
        };
        list_shop_info.setAdapter(adapter);
        list_shop_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pick is taken from the clicked row's on-screen texts, not from userList, so
                // the stored values are exactly what the row shows. The row layout must contain
                // these ids for the lookups to find views.
                shopNameView = view.findViewById(R.id.text_view_name);
                shopAddressView = view.findViewById(R.id.text_view_age);
                workAreaIdView = view.findViewById(R.id.text_view_workid);
                xiangmufuzerenNameView = view.findViewById(R.id.text_view_1);
                xiangmufuzerenTelView = view.findViewById(R.id.text_view_2);
                localPrincipalNameView = view.findViewById(R.id.text_view_3);
                localPrincipalTelView = view.findViewById(R.id.text_view_4);
                mailView = view.findViewById(R.id.text_view_5);
                shopIdView = view.findViewById(R.id.text_view_shopid);

                ACache.get(ShopInfoListActivity.this).put(dianpuName,shopNameView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(dianpuDiZi,shopAddressView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(dianpuID,workAreaIdView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(string1,xiangmufuzerenNameView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(string2,xiangmufuzerenTelView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(string3,localPrincipalNameView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(string4,localPrincipalTelView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(string5,mailView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(shopid,shopIdView.getText().toString());
                shopNameView.getText().toString();
                shopAddressView.getText().toString();
                workAreaIdView.getText().toString();
                xiangmufuzerenNameView.getText().toString();
                xiangmufuzerenTelView.getText().toString();
                localPrincipalNameView.getText().toString();
                localPrincipalTelView.getText().toString();
                mailView.getText().toString();

                // Marks the stored pick with type "2" before the screen closes.
                ACache.get(ShopInfoListActivity.this).put(type, "2");

                finish();
            }
        });
    }

    /**
     * Posts an empty parameter map, encoded by encodeParameter and sent as a chunked text/json
     * body after the shared client's headers are set. The handler below runs when the response
     * comes back.
     */
    public void getShopInfo() {

        HashMap<String, String> parameter = new HashMap<>();
        RequesterUtil.getInstance().getHead();
        try {

            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.shop-service.example/customer/getShopInfoList.do"
                    , entity, "text/json", new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // responseObject parses the body; a business failure shows the server's
                    // message and leaves the list as it was.
                    ResponseMessage res = responseObject(false, responseString, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(res)) {
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(res));
                    } else {
                        new ShopInfoListBeanModel();
                        Object obj = res.getData();

                        // Prints the first element of a non-empty data list to standard output;
                        // this has no effect on what is shown.
                        if (obj instanceof List && !((List) obj).isEmpty()) {

                            Map<String, Object> map = (Map<String, Object>) ((List) obj)
                                    .get(0);
                            System.out.println(map);
                        }
                        // The data is serialised back to JSON and parsed again as List<UserDate>,
                        // turning generic maps into typed rows. Gson writes a null value as the
                        // text "null", which the check skips, so a missing data field leaves the
                        // old list in place.
                        String sh = RequesterUtil.getInstance().gson.toJson(obj);
                        if (sh != null && !sh.equalsIgnoreCase("null")) {
                            Type type = new TypeToken<List<UserDate>>() {
                            }.getType();
                            userList = ThtGosn.genGson().fromJson(sh, type);
                            initAdapter2(userList);
                        }
                    }


                }


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Transport failures only toast; userList keeps its previous content.
                    Toast.makeText(ShopInfoListActivity.this, "获取店铺信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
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
                }


            });

        } catch (Exception e) {
            // If the request body can't be built, the error is printed and no request is made, so
            // the list stays empty.
            e.printStackTrace();
        }
    }

    /**
     * Sets the header by list size, attaches the adapter and installs the click handler that
     * stores the pick. With 1 to 10 shops the search bar is hidden and the plain title shown; with
     * 11 or more the search bar and its button appear instead. A null or empty list leaves the
     * header as it was.
     */
    private void initAdapter2(List<UserDate> userList) {
        //设置适配器
        if (userList != null && userList.size() > 0) {
            if (userList.size() <= 10) {
                titleBgShop.setVisibility(View.GONE);
                navBarSearchShop.setVisibility(View.INVISIBLE);
                navBarTitleShop.setVisibility(View.VISIBLE);
            } else {
                titleBgShop.setVisibility(View.VISIBLE);
                navBarSearchShop.setVisibility(View.VISIBLE);
                navBarTitleShop.setVisibility(View.GONE);
            }
        }
        // The adapter is built from the first list passed in; later calls re-attach the same
        // instance without passing it the new list, so its rows change only through setData.
        if (adapter == null) {
            adapter = new SearchShopInfoAdapter(this, userList);
        }
        list_shop_info.setAdapter(adapter);
        list_shop_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shopNameView = view.findViewById(R.id.text_view_name);
                shopAddressView = view.findViewById(R.id.text_view_age);
                workAreaIdView = view.findViewById(R.id.text_view_workid);
                xiangmufuzerenNameView = view.findViewById(R.id.text_view_1);
                xiangmufuzerenTelView = view.findViewById(R.id.text_view_2);
                localPrincipalNameView = view.findViewById(R.id.text_view_3);
                localPrincipalTelView = view.findViewById(R.id.text_view_4);
                mailView = view.findViewById(R.id.text_view_5);
                shopIdView = view.findViewById(R.id.text_view_shopid);

                ACache.get(ShopInfoListActivity.this).put(dianpuName,shopNameView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(dianpuDiZi,shopAddressView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(dianpuID,workAreaIdView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(string1,xiangmufuzerenNameView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(string2,xiangmufuzerenTelView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(string3,localPrincipalNameView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(string4,localPrincipalTelView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(string5,mailView.getText().toString());
                ACache.get(ShopInfoListActivity.this).put(shopid,shopIdView.getText().toString());
                shopNameView.getText().toString();
                shopAddressView.getText().toString();
                workAreaIdView.getText().toString();
                xiangmufuzerenNameView.getText().toString();
                xiangmufuzerenTelView.getText().toString();
                localPrincipalNameView.getText().toString();
                localPrincipalTelView.getText().toString();
                mailView.getText().toString();

                ACache.get(ShopInfoListActivity.this).put(type, "2");

                //刷新服务时间
                EventBus.getDefault().post(new MessageEvent(Const.RefreshServiceTime));
                finish();
            }
        });
    }

    @Event(value = {R.id.nav_bar_back_shop, R.id.nav_bar_search_shop, R.id.iv_clean_shop}, type = View.OnClickListener.class)
    private void textClean(View v) {

        switch (v.getId()) {

            case R.id.nav_bar_back_shop://返回
                finish();
                break;
            case R.id.iv_clean_shop:

                // Clearing fires afterTextChanged with empty text, which hides this icon; focus
                // returns to the box for new input.
                searchShop.getEditableText().clear();
                searchShop.requestFocus();

                break;
            case R.id.nav_bar_search_shop:
                hideSoftInputView();

                // An empty query re-attaches the adapter and shows a hint, then the filter below
                // still runs: String.contains with an empty query is true for every name, so every
                // shop in userList matches.
                String name = searchShop.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    initAdapter2(userList);//搜索为空时显示之前存储的店铺信息
                    Toast.makeText(this, "请输入搜索店铺名", Toast.LENGTH_SHORT).show();
                }

                userListSearch.clear();
                if (searchShop.getEditableText() != null) {
                    // Case-sensitive substring match on the shop name: the query "Mall" keeps
                    // "City Mall" but not "city mall".
                    for (int i = 0; i < userList.size(); i++) {
                        if (userList.get(i).getShopName().contains(searchShop.getText().toString())) {
                            userListSearch.add(userList.get(i));
                        }
                    }
                    // With no hits a toast is shown and the list keeps its current rows.
                    if(userListSearch==null||userListSearch.size()==0){
                        Toast.makeText(this, "未找到相关店铺,请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                    }else {
                        //显示搜索出来的店铺
                        if (adapter!=null){
                            // Hits replace the adapter's rows in place; initAdapter2 is only
                            // reached if no adapter exists yet.
                            adapter.setData(userListSearch);
                            adapter.notifyDataSetChanged();

                        }else {
                            initAdapter2(userListSearch);
                        }
                    }
                }

                break;
        }

    }

}
