package com.mitevia.qcsuser.ui.order;

import android.os.Bundle;

import com.mitevia.qcsuser.orderDetail.OrderDetailsActivity;

/**
 * The order detail for orders with createVersion "2": the same screen as OrderDetailsActivity,
 * which takes createVersionStr. The linked-order jump passes "orderId" directly; it is handed on
 * in the "bundle" extra that OrderDetailsActivity reads.
 */
public class OrderdetailNewActivity extends OrderDetailsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getBundleExtra("bundle") == null && getIntent().hasExtra("orderId")) {
            Bundle bundle = new Bundle();
            bundle.putString("id", getIntent().getStringExtra("orderId"));
            bundle.putString("createVersionStr", "2");
            getIntent().putExtra("bundle", bundle);
        }
        super.onCreate(savedInstanceState);
    }
}
