/*
 * Lets the user pick a brand name from an alphabetically indexed, searchable list, or type a new
 * one, and returns it with result code 10. The "role" extra sets the mode: "2" shows the search
 * bar and an add button and hides the title, and any other value does the reverse. onCreate
 * installs the key listener and sets up the views before whichFunc(1), which either reloads the
 * HTTP key or calls getData directly. On success getData hands the letter groups to setData, which
 * builds one sticky header per group and binds them to the index list.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BrandNameAdapter;
import com.mitevia.qcsuser.common.DialogUtils;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.BrandEntity;
import com.mitevia.qcsuser.model.BrandNameListMdoel;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.indexablelistview.IndexEntity;
import me.yokeyword.indexablelistview.IndexHeaderEntity;
import me.yokeyword.indexablelistview.IndexableStickyListView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_brand_name)
public class SearchBrandNameActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_no_data1)
    private TextView tv_no_data;
    @ViewInject(R.id.ll_no_data2)
    private LinearLayout ll_no_data2;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.layout_search)
    LinearLayout layout_search;
    /**
     * Looked up with findViewById in onCreate rather than injected, and it must get the role
     * before initView attaches the adapter.
     */
    private IndexableStickyListView index_listView;

    private BrandNameAdapter brandMameAdapter;
    /**
     * Nothing is ever added to it; it is passed to bindDatas alongside the headers built in
     * setData.
     */
    private List<IndexEntity> list_index = new ArrayList<>();
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    private String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHttpKey();
        role=getIntent().getStringExtra("role");
        // The list view must exist and carry the role before initView attaches the adapter and
        // listeners to it.
        index_listView=(IndexableStickyListView)findViewById(R.id.index_listView);
        index_listView.setRole(role);
        initView();
        // Index 1 selects getData in whichFunc. initHttpKey ran first, so the key listener is in
        // place to re-enter whichFunc with the same index.
        whichFunc(1);


    }


    private void initView() {
        if("2".equals(role)){
            tv_right.setText("添加");
            tv_right.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
            layout_search.setVisibility(View.VISIBLE);
        }else{
            layout_search.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
        }

        brandMameAdapter = new BrandNameAdapter(this);
        index_listView.setAdapter(brandMameAdapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters the index list with the typed text, then uses how many child views the
                // list holds to choose between showing the list and the empty state.
                index_listView.searchTextChange(s.toString());
                if (index_listView.getChildCount() == 0) {
                    tv_no_data.setVisibility(View.VISIBLE);
                    if("2".equals(role)) {
                        // The second empty-state block appears only in role "2"; other roles get
                        // only the tv_no_data text.
                        ll_no_data2.setVisibility(View.VISIBLE);
                    }else{
                        ll_no_data2.setVisibility(View.GONE);
                    }
                } else {
                    tv_no_data.setVisibility(View.GONE);
                    ll_no_data2.setVisibility(View.GONE);
                }
            }
        });
        index_listView.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {
            @Override
            public void onItemClick(View v, IndexEntity indexEntity) {
                // Entries with an empty name return nothing and keep the screen open.
                if (!TextUtils.isEmpty(indexEntity.getName())) {
                    Intent intent = new Intent();
                    intent.putExtra("brandName", indexEntity.getName());
                    setResult(10, intent);
                    finish();
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_right is visible only in role "2", so only that mode can reach this dialog.
                showAddDialog();
            }
        });
    }

    private void showAddDialog(){

        DialogUtils.showAddBrankDialig(this, new DialogUtils.MessageListener() {
            @Override
            public void message(View view, String message) {
                Intent intent = new Intent();
                // The typed text goes back under the same "brandName" key and result code 10 as a
                // picked row, so the caller receives both in the same form.
                intent.putExtra("brandName", message);
                setResult(10, intent);
                finish();
            }
        });

    }


    private void initHttpKey() {
        keyListener = new OnHttpKeyListener() {

            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                // If the key load fails, no request is made and the list stays unfilled.
                if (keysuccess) {
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {

            }
        };
    }

    public void whichFunc(int dex) {
        // When a key reload is needed, dex is passed to getAvailableKey instead of loading now,
        // and the listener from initHttpKey calls whichFunc with it after a successful load.
        // Indexes other than 1 do nothing.
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    getData();
                    break;

                default:
                    break;
            }
        }
    }


    private void getData() {
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            // An exception here, such as an encoding failure in StringEntity, is only printed, and
            // the list and empty-state views are not changed.
            HttpEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            ((StringEntity) entity).setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(
                    RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://inter.shop.example/orderRelease/brandNameList.do",
                    entity, "text/json", new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int arg0, Header[] arg1, String arg2,
                                              Throwable arg3) {
                            // On a failure the list is hidden and the no-data text is shown, with
                            // no toast.
                            index_listView.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(int stateCode, Header[] arg1, String arg2) {
                            ResponseMessage result = responseObject(false, arg2, arg1, 1);
                            if (!RequesterUtil.getInstance().isBusinessSuccess(result)) {
                                // A business error only shows a toast; the list and empty-state
                                // views keep their current visibility.
                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(result));
                            } else {
                                Object obj = result.getData();
                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                Log.i("sh+++", sh);
                                if (sh != null && !sh.equalsIgnoreCase("null")) {
                                    Gson gson = new Gson();
                                    // Wrapping the data under "data" lets Gson fill the model's
                                    // data list; for example the array [{...}] becomes
                                    // {"data":[{...}]}.
                                    BrandNameListMdoel baseModel = gson.fromJson("{\"data\":" + sh + "}", BrandNameListMdoel.class);
                                    if (baseModel != null && baseModel.getData() != null && baseModel.getData().size() > 0) {
                                        index_listView.setVisibility(View.VISIBLE);
                                        tv_no_data.setVisibility(View.GONE);
                                        setData(baseModel.getData());
                                    } else {
                                        // A parsed but empty group list is shown the same way as a
                                        // network failure.
                                        index_listView.setVisibility(View.GONE);
                                        tv_no_data.setVisibility(View.VISIBLE);
                                    }

                                }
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
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(List<BrandNameListMdoel.BrandNameListBean> data) {
        // Holds the last non-empty first letter seen so far, so it is empty until the first group
        // that has a letter.
        String stick = "";
        // One slot per group, at the group's index; a group that is null or has no names leaves
        // its slot null.
        IndexHeaderEntity<BrandEntity> headers[] = new IndexHeaderEntity[data.size()];
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null) {
                // A group without its own letter keeps the previous group's letter
                if (!TextUtils.isEmpty(data.get(i).getFirstLetter())) {
                    stick = data.get(i).getFirstLetter();
                }
                if (data.get(i).getBrandNameList() != null && data.get(i).getBrandNameList().size() > 0) {
                    List<BrandEntity> index = new ArrayList<>();
                    for (int j = 0; j < data.get(i).getBrandNameList().size(); j++) {
                        BrandEntity indexEntity = new BrandEntity();
                        indexEntity.setName(data.get(i).getBrandNameList().get(j));
                        index.add(indexEntity);
                    }
                    // Example: groups ("A", [X, Y]) then ("", [Z]) give headers ("A","A",[X,Y])
                    // and ("A","A",[Z]); the letter is passed as both header arguments.
                    IndexHeaderEntity<BrandEntity> indexHeader = new IndexHeaderEntity<>(stick, stick, index);

                    headers[i] = indexHeader;
                }

            }
        }
        index_listView.bindDatas(list_index, headers);
    }

    @Override
    public void onClick(View v) {
        // Only the tv_right id is handled here, and it closes the screen; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_right:
                finish();
                break;
        }
    }

}
