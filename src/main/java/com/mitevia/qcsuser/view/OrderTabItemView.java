/*
 * Empty class with only a package-private no-argument constructor and no state.
 */
package com.mitevia.qcsuser.view;

public class OrderTabItemView {
	OrderTabItemView() {

	}
}
