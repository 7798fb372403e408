/*
 * Shows a three-image guide. A tap on the third image records "showHomeGuid" as "1", opens
 * MainActivity and closes the guide.
 */
package com.mitevia.qcsuser.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.common.JumpClass;
import com.mitevia.qcsuser.utils.SharedPrefUtil;

public class YinDaoActivity extends SwipeBackActivity{

    private LinearLayout ll_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yin_dao);
        ll_root = (LinearLayout)findViewById(R.id.activity_yin_dao);
        setPic();
    }

    private void setPic() {
        // Clearing first keeps a repeated call from stacking a second guide layout.
        ll_root.removeAllViews();
        // With attachToRoot true, inflate returns ll_root itself, so the lookups below search the
        // added layout through it.
        View layout = getLayoutInflater().inflate(R.layout.note_activity_homeguid, ll_root, true);
        layout.findViewById(R.id.iv_guid1).setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_yindao1));
        layout.findViewById(R.id.iv_guid2).setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_yindao2));
        layout.findViewById(R.id.iv_guid3).setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_yindao3));
        layout.findViewById(R.id.iv_guid3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before leaving. finish removes the guide, so back from
                // MainActivity does not return here.
                SharedPrefUtil.saveString(YinDaoActivity.this, "showHomeGuid", "1");
                JumpClass.page(YinDaoActivity.this, MainActivity.class);
                finish();
            }
        });
    }
}
