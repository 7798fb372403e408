package com.mitevia.qcsuser.ui.release.model;

import java.util.List;

/**
 * The units a repair item can be counted in.
 */
public class UnitModel {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
