// Stand-in for IndexableListView's me.yokeyword.indexablelistview.IndexableAdapter: makes the title views and
// the entry rows of an IndexableStickyListView.
package me.yokeyword.indexablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class IndexableAdapter<T extends IndexEntity> {
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    protected abstract TextView onCreateTitleViewHolder(ViewGroup parent);

    protected abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(ViewHolder holder, T entity);
}
