/*
 * The same initial-grouped list for City items: pyACity gives the group header and areaName gives
 * the row label.
 */
package com.mitevia.qcsuser.adapter;

import com.mitevia.qcsuser.model.City;

import java.util.List;

/**
 * Cities by initial (pyACity), each with its area name.
 */
public class CityAdapter extends InitialListAdapter<City> {

    public CityAdapter(List<City> list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    protected String initial(City item) {
        return item.pyACity;
    }

    @Override
    protected String name(City item) {
        return item.areaName;
    }
}
