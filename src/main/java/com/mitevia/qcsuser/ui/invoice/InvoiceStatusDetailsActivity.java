/*
 * Shows the detail of one invoice record whose id arrives in the launching intent's "bundle"
 * extra, with the tab text in its "type" entry. onCreate leaves the screen when the bundle or id
 * is missing. Otherwise it sets up the key listener and adapter and triggers onRefresh, which goes
 * through whichFunc to either fetch a key or call invoiceRecordDetail. A successful response is
 * parsed into an InvoiceDetailsModel and handed to setupView, which fills the list rows and then
 * rebuilds the headers and footers in initHeadFoot from the same model. Nothing is paged here;
 * each refresh reloads the whole record.
 */
package com.mitevia.qcsuser.ui.invoice;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.InvoiceDetailAdapter;
import com.mitevia.qcsuser.adapter.InvoiceOrderAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.model.InvoiceDetailsModel;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.mitevia.qcsuser.view.AllHighListView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.uc_invoicestatus_details)
public class InvoiceStatusDetailsActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener{
        @ViewInject(R.id.swipeLayout)
        private SwipeRefreshLayout mSwipeRefreshLayout;
        @ViewInject(R.id.rv_list)
        private RecyclerView rv_list;
        /**
         * Holds the rows of the list and also owns every header and footer built in initHeadFoot.
         */
        InvoiceDetailAdapter adapter;
        /**
         * Record id sent as the only request parameter; onCreate finishes the screen when it is
         * null or empty.
         */
        String id;
        /**
         * Text shown in the tab of the orders footer. It is not checked and may be null.
         */
        String type;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // A missing bundle or an empty id ends the screen. finish does not stop onCreate,
                // which is why the setup sits in the else branches and is skipped in those cases.
                Bundle bundle=getIntent().getBundleExtra("bundle");
                if(bundle==null){
                        finish();
                }else {
                        id=bundle.getString("id");
                        type=bundle.getString("type");
                        if(TextUtils.isEmpty(id)){
                                finish();
                        }else {
                                 // Same order as the list screen: the listener and adapter are
                                 // ready before onRefresh can send a request whose callbacks use
                                 // them.
                                 initHttpKey();
                                 initAdapter();
                                 onRefresh();
                                 this.setAppTitle("开票详情");
                        }
                }
        }

        private void initAdapter() {
                mSwipeRefreshLayout.setOnRefreshListener(this);
                mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
                rv_list.setLayoutManager(new LinearLayoutManager(this));
                // No load-more listener is set because the detail arrives in one response. The row
                // layout is for the express trace entries that setupView supplies.
                adapter = new InvoiceDetailAdapter(R.layout.invoice_traces_item, new ArrayList<>());
                adapter.openLoadAnimation(1);
                View notDataView = LayoutInflater.from(this).inflate(
                        R.layout.collection_empty_view, (ViewGroup) rv_list.getParent(), false);
                adapter.setEmptyView(notDataView);
                rv_list.setAdapter(adapter);
                // Kept hidden until the first request finishes, when onFinish shows it.
                if (adapter.getEmptyView() != null) adapter.getEmptyView().setVisibility(View.GONE);
                // Both click callbacks are empty, so tapping a row or a child view does nothing.
                rv_list.addOnItemTouchListener(new OnItemClickListener() {
                        @Override
                        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        }
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                        }
                });
        }
        /**
         * Removing every header and footer first lets a refresh rebuild them without stacking
         * copies from the previous response. Footers are added in a fixed order: base info, then
         * the postal address for invoiceType 2 or the email for invoiceType 1, then the linked
         * orders.
         */
        private void initHeadFoot(InvoiceDetailsModel detailModel){
                if(adapter!=null){
                        adapter.removeAllHeaderView();
                        adapter.removeAllFooterView();
                        // Only invoiceType 2, which the base-info footer labels 纸质发票, gets a
                        // header. It holds the express company and number when express is present,
                        // or a separate layout without them when it is not.
                        if (detailModel.invoiceBaseInfo!=null&&detailModel.invoiceBaseInfo.invoiceType==2 ) {
                                if (detailModel.express != null) {
                                    View invoice_detail_toptraces = LayoutInflater.from(this).inflate(
                                            R.layout.invoice_detail_toptraces, (ViewGroup) rv_list.getParent(), false);
                                    TextView expName = (TextView) invoice_detail_toptraces.findViewById(R.id.expName);
                                    TextView expNo = (TextView) invoice_detail_toptraces.findViewById(R.id.expNo);
                                    if(detailModel.express!=null){
                                        expName.setText("物流公司:  "+detailModel.express.expName);
                                        expNo.setText("物流单号:  "+detailModel.express.expNo);
                                    }
                                    // As a header this sits above the trace rows, so the express
                                    // name and number appear before the trace entries.
                                    adapter.addHeaderView(invoice_detail_toptraces);
                                }else {
                                    View invoice_detail_toptracesno = LayoutInflater.from(this).inflate(
                                            R.layout.invoice_detail_toptracesno, (ViewGroup) rv_list.getParent(), false);
                                    adapter.addHeaderView(invoice_detail_toptracesno);
                                }
                        }
                        if(detailModel.invoiceBaseInfo!=null){
                                View invoice_detail_invoicebaseinfo = LayoutInflater.from(this).inflate(
                                        R.layout.invoice_detail_invoicebaseinfo, (ViewGroup) rv_list.getParent(), false);
                                TextView price=(TextView)invoice_detail_invoicebaseinfo.findViewById(R.id.price);
                                TextView miType=(TextView)invoice_detail_invoicebaseinfo.findViewById(R.id.miType);
                                TextView invoiceFlag = (TextView)invoice_detail_invoicebaseinfo.findViewById(R.id.invoiceFlag);
                                TextView invoiceType = (TextView)invoice_detail_invoicebaseinfo.findViewById(R.id.type);
                                // Types other than 1 and 2 leave the type text as the layout sets
                                // it.
                                switch (detailModel.invoiceBaseInfo.invoiceType){
                                        case 1:invoiceType.setText("电子发票");
                                                break;
                                        case 2:invoiceType.setText("纸质发票");
                                                break;
                                                default:break;
                                }
                                // The price is shown as the model value with 元 appended.
                                // invoiceFlag 1 shows 普通发票 and every other value shows 增值税发票.
                                price.setText(detailModel.invoiceBaseInfo.price+"元");
                                miType.setText(detailModel.invoiceBaseInfo.miType);
                                invoiceFlag.setText(detailModel.invoiceBaseInfo.invoiceFlag==1?"普通发票":"增值税发票");
                                TextView companyName=(TextView)invoice_detail_invoicebaseinfo.findViewById(R.id.companyName);
                                TextView identifyNumber=(TextView)invoice_detail_invoicebaseinfo.findViewById(R.id.identifyNumber);
                                TextView companyAddress=(TextView)invoice_detail_invoicebaseinfo.findViewById(R.id.companyAddress);
                                TextView openingBank=(TextView)invoice_detail_invoicebaseinfo.findViewById(R.id.openingBank);
                                TextView bankCardNo=(TextView)invoice_detail_invoicebaseinfo.findViewById(R.id.bankCardNo);
                                companyName.setText(detailModel.invoiceBaseInfo.companyName);
                                identifyNumber.setText(detailModel.invoiceBaseInfo.identifyNumber);
                                companyAddress.setText(detailModel.invoiceBaseInfo.companyAddress);
                                openingBank.setText(detailModel.invoiceBaseInfo.openingBank);
                                bankCardNo.setText(detailModel.invoiceBaseInfo.bankCardNo);
                                // Both invoiceFlag cases set the address, bank and card number
                                // fields to visible.
                                if(detailModel.invoiceBaseInfo.invoiceFlag!=1){
                                        companyAddress.setVisibility(View.VISIBLE);
                                        openingBank.setVisibility(View.VISIBLE);
                                        bankCardNo.setVisibility(View.VISIBLE);
                                }else {
                                        companyAddress.setVisibility(View.VISIBLE);
                                        openingBank.setVisibility(View.VISIBLE);
                                        bankCardNo.setVisibility(View.VISIBLE);
                                }
                                adapter.addFooterView(invoice_detail_invoicebaseinfo);
                        }
                        // For invoiceType 2 the mail layout shows the postal recipient, phone,
                        // address and post code from mailAddres and hides its email row.
                        // mailAddres is read without a null check, so the response must carry it
                        // for that type.
                        if(detailModel.invoiceBaseInfo!=null&&detailModel.invoiceBaseInfo.invoiceType==2){
                                View invoice_detail_mailaddres = LayoutInflater.from(this).inflate(
                                        R.layout.invoice_detail_mailaddres, (ViewGroup) rv_list.getParent(), false);
                                TextView  recipients= (TextView)invoice_detail_mailaddres.findViewById(R.id.recipients);
                                TextView  recipientsTel= (TextView)invoice_detail_mailaddres.findViewById(R.id.recipientsTel);
                                TextView  mailAddress= (TextView)invoice_detail_mailaddres.findViewById(R.id.mailAddress);
                                TextView  postalCode= (TextView)invoice_detail_mailaddres.findViewById(R.id.postalCode);
                                LinearLayout layout_email =(LinearLayout)invoice_detail_mailaddres.findViewById(R.id.layout_email);
                                layout_email.setVisibility(View.GONE);
                                recipients.setText(detailModel.mailAddres.recipients);
                                recipientsTel.setText(detailModel.mailAddres.recipientsTel);
                                mailAddress.setText(detailModel.mailAddres.mailAddress);
                                postalCode.setText(detailModel.mailAddres.postalCode);
                                adapter.addFooterView(invoice_detail_mailaddres);
                        }
                        // For invoiceType 1 the same mail layout is used the other way round: the
                        // four postal rows are hidden and only the email row, filled from
                        // detailModel.email, stays.
                        if(detailModel.invoiceBaseInfo!=null&&detailModel.invoiceBaseInfo.invoiceType==1){
                                View invoice_detail_mailaddres = LayoutInflater.from(this).inflate(
                                        R.layout.invoice_detail_mailaddres, (ViewGroup) rv_list.getParent(), false);
                                LinearLayout  layout_recipients= (LinearLayout)invoice_detail_mailaddres.findViewById(R.id.layout_recipients);
                                layout_recipients.setVisibility(View.GONE);
                                LinearLayout  layout_recipientsTel= (LinearLayout)invoice_detail_mailaddres.findViewById(R.id.layout_recipientsTel);
                                layout_recipientsTel.setVisibility(View.GONE);
                                LinearLayout  layout_mailAddress= (LinearLayout)invoice_detail_mailaddres.findViewById(R.id.layout_mailAddress);
                                layout_mailAddress.setVisibility(View.GONE);
                                LinearLayout  layout_postalCode= (LinearLayout)invoice_detail_mailaddres.findViewById(R.id.layout_postalCode);
                                layout_postalCode.setVisibility(View.GONE);
                                TextView email= (TextView)invoice_detail_mailaddres.findViewById(R.id.email);
                                email.setText(detailModel.email);
                                adapter.addFooterView(invoice_detail_mailaddres);
                        }
                        // The orders footer is added only for a non-empty order list. It embeds
                        // its own list view backed by an InvoiceOrderAdapter and labels the
                        // section with the type passed in from the launching screen.
                        if(detailModel.orders!=null&&!detailModel.orders.isEmpty()){
                                View invoice_detail_orders = LayoutInflater.from(this).inflate(
                                        R.layout.invoice_detail_orders, (ViewGroup) rv_list.getParent(), false);
                                TextView tv_tab =(TextView)invoice_detail_orders.findViewById(R.id.tv_tab);
                                tv_tab.setText(type);
                                AllHighListView orderlist=(AllHighListView) invoice_detail_orders.findViewById(R.id.orderlist);
                                InvoiceOrderAdapter orderAdapter=new InvoiceOrderAdapter(this,detailModel.orders);
                                orderlist.setAdapter(orderAdapter);
                                adapter.addFooterView(invoice_detail_orders);
                        }
                }
        }

        private void initHttpKey() {
                keyListener = new OnHttpKeyListener() {
                        @Override
                        public void loadKeyResult(boolean keysuccess, int whichFun) {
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
         * dex 1 loads the detail and other values do nothing. When a key reload is needed the
         * spinner is stopped and getAvailableKey is called with dex; on success the listener from
         * initHttpKey calls back here with it.
         */
        public void whichFunc(int dex) {
                if (RequesterUtil.getInstance().isNeedReloadKey(this)) {
                        mSwipeRefreshLayout.setEnabled(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        RequesterUtil.getInstance().getAvailableKey(this, dex);
                } else {
                        switch (dex) {
                                case 1:
                                        invoiceRecordDetail();
                                        break;
                                default:
                                        break;
                        }
                }
        }

        @Override
        protected void onResume() {
                super.onResume();
        }
        private void invoiceRecordDetail(){
                final HashMap<String, String> parameter = new HashMap<String, String>();
                // The id is the only parameter. It is encoded by RequesterUtil and posted as a
                // chunked text/json body, like the list request.
                parameter.put("id", id);
                RequesterUtil.getInstance().getHead();
                try {
                        StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
                        entity.setChunked(true);
                        RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
                        RequesterUtil.getInstance().client.post(this,
                                "https://api.service.example/customerInvoice/invoiceRecordDetail.do", entity, "text/json",
                                new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      String responseString, Throwable throwable) {
                                        mSwipeRefreshLayout.setEnabled(true);
                                        mSwipeRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      String responseString) {
                                        mSwipeRefreshLayout.setEnabled(true);
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        // The third argument is fixed at 1 here, the same value
                                        // the list screen uses for its first page.
                                        ResponseMessage message = responseObject(false, responseString, headers,
                                                1);
                                        if (!RequesterUtil.getInstance().isBusinessSuccess(message)) {
                                                ToastUtil.showToast(RequesterUtil.getInstance().getResponseMessage(message));
                                        } else {
                                                InvoiceDetailsModel baseModel=new InvoiceDetailsModel();
                                                Object obj = message.getData();
                                                String sh = RequesterUtil.getInstance().gson.toJson(obj);
                                                // The JSON is logged before parsing. When Gson
                                                // writes null for a missing data field, the method
                                                // returns and the screen keeps what it showed
                                                // before.
                                                LogUtil.i(sh);
                                                if (null == sh || sh.equalsIgnoreCase("null")) {
                                                        return;
                                                } else {
                                                        InvoiceDetailsModel  model =baseModel.analysis(sh);
                                                        // A null result from analysis leaves the current
                                                        // rows, headers and footers unchanged.
                                                        if (model!=null) {
                                                               setupView(model);
                                                        }
                                                }
                                        }
                                }

                                @Override
                                public void onCancel() {
                                        super.onCancel();
                                        mSwipeRefreshLayout.setEnabled(true);
                                        mSwipeRefreshLayout.setRefreshing(false);
                                }
                                // Unlike the list screen, starting this request does not change
                                // the swipe layout or the footers.
                                @Override
                                public void onStart() {
                                        super.onStart();
                                }

                                @Override
                                public void onFinish() {
                                        super.onFinish();
                                        mSwipeRefreshLayout.setEnabled(true);
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        // Runs after success or failure and lets the empty view
                                        // show. There is no loadMoreComplete call because this
                                        // adapter never loads more.
                                        if (adapter.getEmptyView() != null) {
                                                adapter.getEmptyView().setVisibility(View.VISIBLE);
                                        }
                                }
                        });
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * The rows are set first and then initHeadFoot rebuilds the headers and footers around
         * them from the same model.
         */
        private void setupView(InvoiceDetailsModel model){
                if(model!=null){
                    // Express trace entries become the rows when express exists and its list has
                    // entries; otherwise getNoOrder supplies the rows. express.list is read
                    // whenever express is non-null, so the parsed model must fill it.
                    if(model.express!=null&&!model.express.list.isEmpty()){
                        adapter.setNewData(model.express.list);
                    }else {
                        adapter.setNewData(model.getNoOrder());
                    }
                       initHeadFoot(model);
                }
        }
        @Override
        public void onRefresh() {
                // Each refresh goes through the key check in whichFunc and then reloads the whole
                // record by id.
                whichFunc(1);
        }
}
