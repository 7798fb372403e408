/*
 * Adds a brand name to the indexable list library's entry type.
 */
package com.mitevia.qcsuser.model;

import me.yokeyword.indexablelistview.IndexEntity;

public class BrandEntity extends IndexEntity {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
