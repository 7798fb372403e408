/*
 * Editor for the list of repair-content rows, each holding a problem text, a unit and a quantity,
 * shown through BaoXiuAdapter over one shared list. When tag is 1 the rows for orderId are fetched
 * from the server; otherwise rows passed in the intent are edited, a blank row is added if none
 * were passed, and the unit choices are loaded. Network calls go through whichFunc, which may
 * first reload a key and then re-enter through keyListener. Confirm validates every row and
 * returns the list under result code 14.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.BaseActivity;
import com.mitevia.qcsuser.ui.release.adapter.BaoXiuAdapter;
import com.mitevia.qcsuser.ui.release.model.BaoXiuConentModel;
import com.mitevia.qcsuser.ui.release.model.OrderRepairsContentData;
import com.mitevia.qcsuser.ui.release.model.UnitModel;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class AddBaoXiuContentActivity extends BaseActivity {

    /**
     * This list is shared with the adapter, so every change to it is followed by
     * notifyDataSetChanged to keep the rows on screen in step.
     */
    private ArrayList<BaoXiuConentModel> list=new ArrayList<BaoXiuConentModel>();
    private ListView lv;
    private TextView tv_add,tv_confirm;
    private BaoXiuAdapter baoXiuAdapter;
    private LinearLayout ll_bottom;
    /**
     * Unit choices for the picker dialog; getUnit fills it, and until then it is empty.
     */
    private List<String> units=new ArrayList<String>();
    /**
     * Chooses between loading by orderId (1) and local editing (anything else), and is also handed
     * to the adapter.
     */
    private int tag=0;
    private String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bao_xiu_content);
        setAppTitle("报修内容");
        initTitle();
        // Read before initView because the adapter is built there with this value.
        tag=getIntent().getIntExtra("tag",0);
        // The adapter must exist before addNewModel runs, since that method calls
        // notifyDataSetChanged on it.
        initView();
        ArrayList<BaoXiuConentModel> list1=getIntent().getParcelableArrayListExtra("list");
        if(list1!=null &&list1.size()>0){
            list.addAll(list1);

        }

        // The key listener has to be set before whichFunc, because a key reload comes back through
        // loadKeyResult, which calls whichFunc again with the same index.
        initHttpKey();
        // On this path only getData runs, so the unit list is never loaded and stays empty.
        if(tag==1){
            orderId=getIntent().getStringExtra("orderId");
            whichFunc(2);
        }else{
            // Guarantees at least one blank row to edit when the intent supplied no rows.
            if(list.size()==0){
                addNewModel();
            }
            whichFunc(1);
        }
    }

    private void initHttpKey(){
        keyListener=new OnHttpKeyListener() {
            @Override
            public void loadKeyResult(boolean keysuccess, int whichFun) {
                if(keysuccess){
                    whichFunc(whichFun);
                }
            }

            @Override
            public void userBack() {

            }
        };
    }

    /**
     * Index 1 loads units and 2 loads order rows; any other index does nothing, both here and
     * after a key reload.
     */
    public void whichFunc(int dex){
        if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
            RequesterUtil.getInstance().getAvailableKey(this, dex);
        } else {
            switch (dex) {
                case 1:
                    getUnit();
                    break;
                case 2:
                    getData();
                    break;
            }
        }
    }

    private void getData(){
        HashMap<String, String> parameter = new HashMap<String, String>();
        parameter.put("orderId",orderId);
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/orderDetails/getOrderRepairsContentData.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    ResponseMessage message = responseObject(false, s, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
						/* 操作失败 */
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
						/* 操作成功 */
                        Object obj = message.getData();
                        // The payload is turned back into JSON and wrapped as a data field so Gson
                        // can map it onto the wrapper; for example [{"content":"a"}] becomes
                        // {"data":[{"content":"a"}]}.
                        String json = RequesterUtil.getInstance().gson.toJson(obj);
                        // A null payload serialises to the text null, which is skipped here so the
                        // list is left unchanged.
                        if (json != null && !json.equalsIgnoreCase("null")) {
                            Gson gson=new Gson();
                            OrderRepairsContentData baseModel=gson.fromJson("{\"data\":"+ json+"}", OrderRepairsContentData.class);
                            if(baseModel!=null){
                                if(baseModel!=null && baseModel.getData()!=null && baseModel.getData().size()>0){
                                    // Rows are appended, so any rows passed in the intent stay at
                                    // the front.
                                    list.addAll(baseModel.getData());
                                    baoXiuAdapter.notifyDataSetChanged();
                                }
                            };
                        }
                    }
                }

                // Transport failures are dropped without a message, leaving the list as it was.
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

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
    private void getUnit(){
        HashMap<String, String> parameter = new HashMap<String, String>();
        RequesterUtil.getInstance().getHead();
        try {
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, "https://api.example/constants/getUnitConfig.do", entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    ResponseMessage message = responseObject(false, s, headers, 1);
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
						/* 操作失败 */
                        ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                    } else {
						/* 操作成功 */
                        Object obj = message.getData();
                        String json = RequesterUtil.getInstance().gson.toJson(obj);
                        if (json != null && !json.equalsIgnoreCase("null")) {
                            Gson gson=new Gson();
                            // Same wrapping as in getData, here into a list of unit strings.
                            UnitModel baseModel=gson.fromJson("{\"data\":"+ json+"}", UnitModel.class);
                            if(baseModel!=null){
                                if(baseModel!=null && baseModel.getData()!=null && baseModel.getData().size()>0){
                                    // Cleared first so a repeat load replaces the choices instead
                                    // of doubling them, and an empty response keeps the previous
                                    // ones.
                                    units.clear();
                                    units.addAll(baseModel.getData());
                                }
                            };
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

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



    private void initView(){
        lv=(ListView)findViewById(R.id.lv);
        tv_add=(TextView)findViewById(R.id.tv_add);
        tv_confirm=(TextView)findViewById(R.id.tv_confirm);
        ll_bottom=(LinearLayout)findViewById(R.id.ll_bottom);
        // The bottom bar with the add and confirm actions is shown in both modes.
        ll_bottom.setVisibility(View.VISIBLE);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkData returns an empty string when every row is complete, and only then is
                // the result sent.
                String error=checkData();
                if(!TextUtils.isEmpty(error)){
                    ToastUtil.showToast(error);
                }else{
                    Intent intent=new Intent();
                    // The count is sent along with the rows, and the rows go back under result
                    // code 14.
                    intent.putExtra("count",list.size());
                    intent.putParcelableArrayListExtra("models",list);
                    setResult(14,intent);
                    finish();
                }
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row is only added once every existing row is complete, and the list then
                // scrolls to that new last row.
                String error=checkData();
                if(!TextUtils.isEmpty(error)){
                    ToastUtil.showToast(error);
                }else{
                    addNewModel();
                    lv.smoothScrollToPosition(list.size()-1);
                }

            }
        });
        baoXiuAdapter=new BaoXiuAdapter(this, list,tag, new BaoXiuAdapter.ActionListener() {
            @Override
            public void getEdContent(String content, int position) {
                // Edits are written straight into the shared model, so the adapter does not need a
                // refresh for typed text.
                list.get(position).setContent(content);
            }

            @Override
            public void setUnit(int position) {
                showUnitDoalog(position);
            }

            @Override
            public void deleteItem(int position) {
                // Deleting can empty the list, and an empty list passes checkData, so confirm then
                // returns a count of 0.
                list.remove(position);
                baoXiuAdapter.notifyDataSetChanged();
            }

            @Override
            public void getNum(String num, int position) {
                list.get(position).setNum(num);
            }
        });
        lv.setAdapter(baoXiuAdapter);
    }
    private void addNewModel(){
        BaoXiuConentModel model=new BaoXiuConentModel();
        list.add(model);
        baoXiuAdapter.notifyDataSetChanged();
    }
    /**
     * Rows are checked in order, and within a row content, then unit, then quantity; the first gap
     * stops the scan. For example, if row 0 is complete and row 1 lacks a unit, the result is
     * "请选择单位".
     */
    private String checkData(){
        String error="";
        for(int i=0;i<list.size();i++){
            BaoXiuConentModel bean=list.get(i);
            if(TextUtils.isEmpty(bean.getContent())){
                error="请输入你要解决的问题";
                break;
            }
            if(TextUtils.isEmpty(bean.getUnit())){
                error="请选择单位";
                break;
            }
            if(TextUtils.isEmpty(bean.getNum())){
                error="请输入数量";
                break;
            }
        }
        return error;
    }
    private void showUnitDoalog(final int position){
        // The units are copied into an array in the same order as the list, so the dialog's item
        // index matches an index into units; with no units loaded the sheet has no items.
        String[] stringItems=new String[units.size()];
        for(int i=0;i<units.size();i++){
            stringItems[i]=units.get(i);
        }

        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(),stringItems, null);
        dialog.title("")
                .titleTextSize_SP(17f)
                .isTitleShow(false)
                .titleTextColor(getResources().getColor(R.color.SeconedGray))
                .itemTextColor(getResources().getColor(R.color.FirstGray))
                .cancelText(getResources().getColor(R.color.FirstGray))
                .show();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes units, and the row comes from the position captured when the dialog
                // was opened.
                String unit=units.get(pos);
                list.get(position).setUnit(unit);
                baoXiuAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }
}
