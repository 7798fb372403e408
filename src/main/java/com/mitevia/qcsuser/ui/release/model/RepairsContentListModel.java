/*
 * Holder that wraps a list of RepairsContent rows under data; unlike OrderRepairsContentData it
 * extends nothing.
 */
package com.mitevia.qcsuser.ui.release.model;

import java.util.List;

public class RepairsContentListModel {
    private List<RepairsContent> data;

	public List<RepairsContent> getData() {
		return data;
	}

	public void setData(List<RepairsContent> data) {
		this.data = data;
	}
}
