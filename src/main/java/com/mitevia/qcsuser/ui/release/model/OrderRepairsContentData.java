/*
 * Data-transfer holder whose single data field carries the list of repair-content rows returned
 * for an order.
 */
package com.mitevia.qcsuser.ui.release.model;

import com.mitevia.qcsuser.model.BaseModel;

import java.util.List;

public class OrderRepairsContentData extends BaseModel{
	private List<BaoXiuConentModel> data;

	public List<BaoXiuConentModel> getData() {
		return data;
	}

	public void setData(List<BaoXiuConentModel> data) {
		this.data = data;
	}
}
