// Stand-in for IndexableListView's me.yokeyword.indexablelistview.IndexEntity: an entry of the indexed list,
// known by its name.
package me.yokeyword.indexablelistview;

public abstract class IndexEntity {
    public abstract String getName();
}
