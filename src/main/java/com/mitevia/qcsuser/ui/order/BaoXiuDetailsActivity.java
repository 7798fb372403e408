/*
 * Shows a read-only vertical list of repair items passed in by the caller. onCreate sets the
 * title, builds the list and its adapter, then fills the shared list from the intent and refreshes
 * the adapter. The adapter therefore has to exist before getData runs.
 */
package com.mitevia.qcsuser.ui.order;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.adapter.BXdetailsAdapter;
import com.mitevia.qcsuser.model.BXBean;
import com.mitevia.qcsuser.model.BaoXiuItembean;
import com.mitevia.qcsuser.ui.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bao_xiu_content2)
public class BaoXiuDetailsActivity extends SwipeBackActivity{
    @ViewInject(R.id.rv_list)
    private RecyclerView rv_list;
    private BXdetailsAdapter adapter;
    /**
     * The adapter is built over this list before it has any items; getData appends the items later
     * and then notifies the adapter.
     */
    List<BaoXiuItembean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("报修内容");
        // initView must run first, because getData calls notifyDataSetChanged on the adapter that
        // initView creates.
        initView();
        getData();
    }

    private void getData() {
        // Requires a bundle extra named "bundle" that holds a Serializable BXBean under "bxs"; if
        // either is absent, this line throws.
        BXBean bx = (BXBean) getIntent().getBundleExtra("bundle").getSerializable("bxs");
        list.addAll(bx.getList());
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        adapter = new BXdetailsAdapter(list, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(linearLayoutManager);
        // Spacing of 30 pixels, applied around each item by the decoration below.
        rv_list.addItemDecoration(new SpacesItemDecoration(30));
        rv_list.setAdapter(adapter);
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Every item gets left, right and bottom space, and only the first item also gets top
            // space. With 30, two neighbouring items are 30 apart rather than 60, and the first
            // row has 30 above it.
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}
