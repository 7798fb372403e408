// Stand-in for FlycoDialog's com.flyco.dialog.listener.OnOperItemClickL: a tap on an ActionSheetDialog item.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
