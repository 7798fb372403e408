/*
 * Holds one shared instance that shows a dialog for picking one dispute type from a grid, with a
 * free-text box for the entry coded "99", and passes the choice to a callback. getCommonDialog
 * stores the context, list, title and callback in the instance, then shows a new
 * CustomCommonDialog whose views and listeners read those fields. Selection lives on the TypeBean
 * items (isSelect): grid clicks set it and the submit button reads it. On dismiss the shared
 * fields are cleared only if the dismissed dialog is still the current one.
 */
package com.mitevia.qcsuser.ui.dispute;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.ToastUtil;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class PopupDisputeTypeUtils {

    /**
     * Lazily created single instance returned by getInstance; every caller shares its fields.
     */
    private static PopupDisputeTypeUtils PopupCancelBaoJiaUtils;
    private Context activity;
    CustomCommonDialog dialog;
    private PopupYearWindowCallBack callBack;

    private String title;
    private List<DisputeChildTypeModel.TypeBean> list = new ArrayList<>();

    private String code;

    private int type, index;

    /**
     * synchronized so two threads calling at the same time still create only one instance.
     */
    public static synchronized PopupDisputeTypeUtils getInstance() {
        if (PopupCancelBaoJiaUtils == null) {
            PopupCancelBaoJiaUtils = new PopupDisputeTypeUtils();
        }
        return PopupCancelBaoJiaUtils;
    }


    /**
     * 弹窗
     */
    public void getCommonDialog(Context mainactivity, List<DisputeChildTypeModel.TypeBean> typeList, String title, PopupYearWindowCallBack callback) {
        // These fields must be set before the dialog is built, because onCreateView reads title
        // and list and the listeners read callBack.
        activity = mainactivity;
        callBack = callback;
        list = typeList;
        this.title = title;
        dialog = new CustomCommonDialog(activity);
        dialog.widthScale(0.8f);
        // shown captures this dialog so the dismiss listener can check it is still the current
        // one. Example: if dialog A is open and a second call creates B, dismissing A finds dialog
        // == B and leaves B's state alone.
        final CustomCommonDialog shown = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == shown) {
                    dialog = null;
                    activity = null;
                    callBack = null;
                    list = new ArrayList<>();
                }
            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Inner class, so the views and listeners read the outer title, list, activity and callBack at
     * the time they run.
     */
    class CustomCommonDialog extends BaseDialog<CustomCommonDialog> {
        TextView tv_Title, tv_Certain, tv_Cancel;
        EditText et_QiTa;
        GridAdapter adapter;

        private GridView gv;

        public CustomCommonDialog(Context context) {
            super(context);
        }

        @Override
        public View onCreateView() {
            // The inflated view gets a white background drawable with 5dp rounded corners.
            View inflate = View.inflate(mContext, R.layout.connected_mobile_zhiwei_dialog, null);
            inflate.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.parseColor("#ffffff"), dp2px(5)));
            tv_Title = inflate.findViewById(R.id.tv_dialog);
            tv_Title.setText(title);

            et_QiTa = inflate.findViewById(R.id.et_qita);
            et_QiTa.setHint("请输入具体内容");
            tv_Certain = inflate.findViewById(R.id.tv_tuichuqueding);
            tv_Certain.setText("提交");
            tv_Cancel = inflate.findViewById(R.id.tv_tuichuquxiao);

            gv = inflate.findViewById(R.id.gridView);
            adapter = new GridAdapter();
            gv.setAdapter(adapter);

            return inflate;
        }


        @Override
        public void setUiBeforShow() {

            tv_Certain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String zhiZe = "";
                    String dutyId = "";
                    // Takes the first selected item; grid clicks leave at most one selected. For
                    // code "99" the typed text becomes the description, and if it is blank only
                    // the code is kept, which the check below reports separately.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelect()) {
                            if (list.get(i).getCode().equals("99")) {
                                if (TextUtils.isEmpty(et_QiTa.getText().toString())) {
                                    dutyId = list.get(i).getCode();
                                    break;
                                }
                                zhiZe = et_QiTa.getText().toString();
                                dutyId = list.get(i).getCode();
                                break;
                            } else {
                                zhiZe = list.get(i).getName();
                                dutyId = list.get(i).getCode();
                                break;
                            }
                        }
                    }

                    // Example: "99" selected with an empty box gives an empty description with
                    // code "99" and shows the fill-in toast; no selection leaves both empty and
                    // shows the choose-type toast. Only a non-empty description reaches the
                    // callback.
                    if (TextUtils.isEmpty(zhiZe)) {
                        if (!TextUtils.isEmpty(dutyId) && dutyId.equals("99")) {
                            ToastUtil.showToast( "尚未填写具体内容");
                        } else {
                            ToastUtil.showToast( "尚未选择类型");
                        }

                    } else {
                        // The callback runs before dismiss, because the dismiss listener sets
                        // callBack to null.
                        callBack.doWork(zhiZe, dutyId);
                        dismiss();

                    }

                }
            });

            tv_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }

        class GridAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                // Reads the outer list, which each getCommonDialog call replaces.
                return list.size();
            }

            @Override
            public Object getItem(int i) {
                return list.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup viewGroup) {
                // Rows are reused, so the text, click listener and icon are set again on every
                // call to match the current position.
                if (convertView == null) {
                    convertView =
                            LayoutInflater.from(activity).inflate(R.layout.item_connected_service, null);
                }
                TextView tv_Service = convertView.findViewById(R.id.tv_content);
                ImageView iv = convertView.findViewById(R.id.iv);
                LinearLayout lay_Top = convertView.findViewById(R.id.lay_top);

                tv_Service.setText(list.get(position).getName());

                lay_Top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Makes the clicked item the only selected one and shows the text box only
                        // when its code is "99"; the notify call then redraws every icon.
                        for (int i = 0; i < list.size(); i++) {
                            if (i == position) {
                                list.get(i).setSelect(true);
                                if (list.get(i).getCode().equals("99")) {
                                    et_QiTa.setVisibility(View.VISIBLE);
                                } else {
                                    et_QiTa.setVisibility(View.GONE);
                                }
                            } else {
                                list.get(i).setSelect(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });


                // Blue check for the selected item, gray for the rest.
                if (list.get(position).isSelect()) {
                    iv.setImageResource(R.drawable.ok_lan);
                } else {
                    iv.setImageResource(R.drawable.ok_gray);
                }

                return convertView;
            }
        }
    }


    /**
     * On submit the dialog calls only the two-argument doWork, passing the description and the
     * type code.
     */
    public interface PopupYearWindowCallBack {
        void doWork();

        void doWork(String zhize, String dutyId);

        void doBack();
    }


}
