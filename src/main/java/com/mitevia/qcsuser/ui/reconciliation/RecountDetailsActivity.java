/*
 * Shows the recount details screen, a swipe-back screen that only sets its layout and a fixed
 * title and loads no data.
 */
package com.mitevia.qcsuser.ui.reconciliation;

import android.os.Bundle;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.SwipeBackActivity;

public class RecountDetailsActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recount_details);
        setAppTitle("对账管理");

    }
}
