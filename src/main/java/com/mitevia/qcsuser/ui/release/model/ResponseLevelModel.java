/*
 * Holder that wraps a list of OrderResponseLevelDto entries under a single data field, with no
 * other state.
 */
package com.mitevia.qcsuser.ui.release.model;

import java.util.List;

public class ResponseLevelModel {
	private List<OrderResponseLevelDto> data;

	public List<OrderResponseLevelDto> getData() {
		return data;
	}

	public void setData(List<OrderResponseLevelDto> data) {
		this.data = data;
	}
	
}
