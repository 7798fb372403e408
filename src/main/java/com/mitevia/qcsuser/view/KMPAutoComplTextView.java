/*
 * Every constructor runs init, which makes the popup open after one typed character and hooks item
 * clicks to the optional listener. setDatas installs an ArrayAdapter whose own filter picks the
 * matching entries.
 */
package com.mitevia.qcsuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.List;

/**
 * Text field that suggests entries of its data list in a popup while typing. Picking a suggestion
 * puts it into the field and reports it to the OnPopupItemClickListener.
 */
public class KMPAutoComplTextView extends AutoCompleteTextView {

    private OnPopupItemClickListener onPopupItemClickListener;

    public KMPAutoComplTextView(Context context) {
        super(context);
        init();
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setThreshold(1);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a pick still fills the field but is reported to no one.
                if (onPopupItemClickListener != null) {
                    // The adapter holds Strings, so the picked item casts to CharSequence;
                    // AutoCompleteTextView has already put it in the field by the time this runs.
                    onPopupItemClickListener.onPopupItemClick((CharSequence) parent.getItemAtPosition(position));
                }
            }
        });
    }

    /**
     * Each call replaces the adapter, so the previous list is dropped.
     */
    public void setDatas(List<String> datas, Context context) {
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, datas));
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        this.onPopupItemClickListener = listener;
    }

    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence charSequence);
    }
}
