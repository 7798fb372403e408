// Stand-in for IndexableListView's me.yokeyword.indexablelistview.IndexableStickyListView: a list of entries
// grouped under titles (each header group in order, then the plain entries grouped by the upper-cased first
// letter of their names), with the current group's title stuck at the top and a letter bar on the right that
// jumps to a group. searchTextChange keeps the entries whose names hold the text; with none left the view holds
// no child views. A tap on an entry reaches OnItemContentClickListener.
package me.yokeyword.indexablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IndexableStickyListView extends FrameLayout {
    public interface OnItemContentClickListener {
        void onItemClick(View v, IndexEntity indexEntity);
    }

    /** A row: a group title (entity == null) or an entry. */
    private static class Row {
        final String index;
        final String title;
        final IndexEntity entity;

        Row(String index, String title, IndexEntity entity) {
            this.index = index;
            this.title = title;
            this.entity = entity;
        }
    }

    private final ListView listView;
    private final IndexBar indexBar;
    private final List<Row> allRows = new ArrayList<>();
    private final List<Row> shownRows = new ArrayList<>();
    private final RowsAdapter rowsAdapter = new RowsAdapter();
    private IndexableAdapter adapter;
    private TextView stickyTitle;
    private View stickyView;
    private OnItemContentClickListener listener;
    private String role;

    public IndexableStickyListView(Context context) {
        this(context, null);
    }

    public IndexableStickyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableStickyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(rowsAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateSticky(firstVisibleItem);
            }
        });
        indexBar = new IndexBar(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(indexBar, new LayoutParams((int) (24 * getResources().getDisplayMetrics().density),
                LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setAdapter(IndexableAdapter adapter) {
        this.adapter = adapter;
        if (stickyView != null) {
            removeView(stickyView);
        }
        stickyTitle = adapter.onCreateTitleViewHolder(this);
        stickyView = rootOf(stickyTitle);
        addView(stickyView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        refresh();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener listener) {
        this.listener = listener;
    }

    public void bindDatas(List<? extends IndexEntity> items, IndexHeaderEntity<?>... headers) {
        allRows.clear();
        if (headers != null) {
            for (IndexHeaderEntity<?> header : headers) {
                if (header == null || header.headerList == null || header.headerList.isEmpty()) {
                    continue;
                }
                allRows.add(new Row(header.index, header.indexTitle, null));
                for (IndexEntity entity : header.headerList) {
                    allRows.add(new Row(header.index, header.indexTitle, entity));
                }
            }
        }
        List<IndexEntity> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<IndexEntity>() {
            @Override
            public int compare(IndexEntity a, IndexEntity b) {
                return letterOf(a).equals(letterOf(b)) ? a.getName().compareTo(b.getName())
                        : letterOf(a).compareTo(letterOf(b));
            }
        });
        String letter = null;
        for (IndexEntity entity : sorted) {
            if (!letterOf(entity).equals(letter)) {
                letter = letterOf(entity);
                allRows.add(new Row(letter, letter, null));
            }
            allRows.add(new Row(letter, letter, entity));
        }
        searchTextChange("");
    }

    private static String letterOf(IndexEntity entity) {
        // Only the first character picks the group, so a name starting with anything but a Latin
        // letter goes under #, Chinese names included; for example, Bob gives B and 7up gives #.
        // IndexableListView instead groups Chinese names by the pinyin of their first character.
        String name = entity.getName();
        char first = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    public void searchTextChange(String text) {
        shownRows.clear();
        Row title = null;
        for (Row row : allRows) {
            if (row.entity == null) {
                title = row;
            } else if (text == null || text.isEmpty()
                    || (row.entity.getName() != null && row.entity.getName().contains(text))) {
                if (title != null) {
                    shownRows.add(title);
                    title = null;
                }
                shownRows.add(row);
            }
        }
        refresh();
    }

    private void refresh() {
        rowsAdapter.notifyDataSetChanged();
        indexBar.update();
        if (shownRows.isEmpty()) {
            removeAllViews();
        } else if (getChildCount() == 0) {
            addView(listView);
            if (stickyView != null) {
                addView(stickyView);
            }
            addView(indexBar);
        }
        updateSticky(listView.getFirstVisiblePosition());
    }

    private void updateSticky(int firstVisible) {
        if (stickyTitle == null) {
            return;
        }
        if (firstVisible >= 0 && firstVisible < shownRows.size()) {
            stickyTitle.setText(shownRows.get(firstVisible).title);
            stickyView.setVisibility(VISIBLE);
        } else {
            stickyView.setVisibility(GONE);
        }
    }

    /** The outermost view of the given view's layout, so that it can be added to a parent. */
    private static View rootOf(View view) {
        View root = view;
        ViewParent parent = root.getParent();
        while (parent instanceof View) {
            root = (View) parent;
            parent = root.getParent();
        }
        return root;
    }

    private class RowsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownRows.size();
        }

        @Override
        public Object getItem(int position) {
            return shownRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return shownRows.get(position).entity == null ? 0 : 1;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            final Row row = shownRows.get(position);
            if (row.entity == null) {
                TextView title;
                if (convertView == null) {
                    title = adapter.onCreateTitleViewHolder(parent);
                    convertView = rootOf(title);
                    convertView.setTag(title);
                } else {
                    title = (TextView) convertView.getTag();
                }
                title.setText(row.title);
                return convertView;
            }
            IndexableAdapter.ViewHolder holder;
            if (convertView == null) {
                holder = adapter.onCreateViewHolder(parent);
                convertView = holder.itemView;
                convertView.setTag(holder);
            } else {
                holder = (IndexableAdapter.ViewHolder) convertView.getTag();
            }
            adapter.onBindViewHolder(holder, row.entity);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, row.entity);
                    }
                }
            });
            return convertView;
        }
    }

    /** The letters of the shown groups, top to bottom; touching one shows its group. */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<String> letters = new ArrayList<>();

        IndexBar(Context context) {
            super(context);
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        }

        void update() {
            letters.clear();
            for (Row row : shownRows) {
                if (row.entity == null && !letters.contains(row.index)) {
                    letters.add(row.index);
                }
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (letters.isEmpty()) {
                return;
            }
            float cell = getHeight() / (float) letters.size();
            for (int i = 0; i < letters.size(); i++) {
                canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2f + paint.getTextSize() / 3f, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (letters.isEmpty() || getHeight() == 0) {
                return false;
            }
            int i = (int) (event.getY() / getHeight() * letters.size());
            String letter = letters.get(Math.max(0, Math.min(letters.size() - 1, i)));
            for (int p = 0; p < shownRows.size(); p++) {
                if (shownRows.get(p).entity == null && shownRows.get(p).index.toUpperCase(Locale.ROOT).equals(letter.toUpperCase(Locale.ROOT))) {
                    listView.setSelection(p);
                    break;
                }
            }
            return true;
        }
    }
}
