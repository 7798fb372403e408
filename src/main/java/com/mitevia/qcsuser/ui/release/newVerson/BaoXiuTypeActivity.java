/*
 * Lets the user pick one repair category from parallel code and name lists passed in the intent,
 * and returns it with result code 6. The code in "selected" is shown as already chosen. Codes in
 * "otherSelected" are flagged as taken elsewhere and cannot be chosen. A tap selects only one row
 * at a time. Confirming returns the last tapped code and name together with the caller's position.
 */
package com.mitevia.qcsuser.ui.release.newVerson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BaoXiuTypeAdapter;
import com.mitevia.qcsuser.common.ToastUtil;
import com.mitevia.qcsuser.ui.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class BaoXiuTypeActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_xiu_type);
        nav_bar_back = (ImageView) findViewById(R.id.nav_bar_back);
        lv_type = (ListView) findViewById(R.id.lv_type);
        btn_confrim = (Button) findViewById(R.id.btn_confirm);
        setAppTitle("报修类别");
        // initView must come before getData because getData calls notifyDataSetChanged on the
        // adapter that initView creates.
        initView();
        getData();
    }

    private ImageView nav_bar_back;
    private ListView lv_type;
    private Button btn_confrim;
    private String selected;
    private BaoXiuTypeAdapter adapter;
    private List<TypeModel.TypeBean.ChildrenOrderTypeVo> child_list = new ArrayList<>();
    private ArrayList<String> otherSelected = new ArrayList<>();
    private String selectCode;
    private String selectName;
    /**
     * Unlike the picture screen, this value is always put in the result, including when it is -1.
     */
    private int pos = -1;

    private void initView() {
        nav_bar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new BaoXiuTypeAdapter(this, child_list);
        lv_type.setAdapter(adapter);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the current row does nothing. Tapping a row taken elsewhere only shows a
                // toast. Any other row becomes the single selected row and records its code and
                // name.
                if (child_list.get(position).isSelect() == true) {
                    return;
                } else if (child_list.get(position).isOtherSelect() == true) {
                    ToastUtil.showToast("不能重复选择此类别");
                    return;
                } else {
                    selectCode = child_list.get(position).getSubitemCode();
                    selectName = child_list.get(position).getSubitemName();
                    for (int j = 0; j < child_list.size(); j++) {
                        if (j == position) {
                            child_list.get(j).setSelect(true);
                        } else {
                            child_list.get(j).setSelect(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        btn_confrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // selectCode and selectName are set only by a tap. Confirming straight away with
                // the preselected row still shown returns null for both.
                Intent intent = new Intent();
                intent.putExtra("code", selectCode);
                intent.putExtra("name", selectName);
                intent.putExtra("pos", pos);
                setResult(6, intent);
                finish();

            }
        });
    }

    /**
     * code and name are read as parallel lists by index, so name needs at least as many entries as
     * code. When both lists are non-empty, "selected" and "otherSelected" must be present too, or
     * the equals and size calls fail.
     */
    private void getData() {
        selected = getIntent().getStringExtra("selected");
        pos = getIntent().getIntExtra("position", -1);
        ArrayList<String> code = getIntent().getStringArrayListExtra("codeList");
        ArrayList<String> name = getIntent().getStringArrayListExtra("nameList");
        otherSelected = getIntent().getStringArrayListExtra("otherSelected");
        if (code == null || code.isEmpty() || name == null || name.isEmpty()) {
            return;
        }
        for (int i = 0; i < code.size(); i++) {
            TypeModel.TypeBean.ChildrenOrderTypeVo bean = new TypeModel.TypeBean.ChildrenOrderTypeVo();
            if (selected.equals(code.get(i))) {
                bean.setSelect(true);
            } else {
                bean.setSelect(false);
            }
            // Matched codes are removed from otherSelected, so each entry flags only its first
            // matching row. With otherSelected [B] and codes [A, B, B], only the first B is
            // flagged.
            if (otherSelected.size() > 0) {
                for (int j = 0; j < otherSelected.size(); j++) {
                    if (otherSelected.get(j).equals(code.get(i))) {
                        bean.setOtherSelect(true);
                        otherSelected.remove(j);
                        j--;
                    }
                }
            } else {
                bean.setOtherSelect(false);
            }

            bean.setSubitemCode(code.get(i));
            bean.setSubitemName(name.get(i));
            child_list.add(bean);
        }
        adapter.notifyDataSetChanged();
    }
}
