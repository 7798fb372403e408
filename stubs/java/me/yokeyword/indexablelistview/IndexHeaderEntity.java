// Stand-in for IndexableListView's me.yokeyword.indexablelistview.IndexHeaderEntity: a group of entries shown
// under its own title, with its own letter in the index bar.
package me.yokeyword.indexablelistview;

import java.util.List;

public class IndexHeaderEntity<T extends IndexEntity> {
    final String index;
    final String indexTitle;
    final List<T> headerList;

    public IndexHeaderEntity(String index, String indexTitle, List<T> headerList) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.headerList = headerList;
    }
}
