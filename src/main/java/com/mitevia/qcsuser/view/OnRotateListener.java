/*
 * Callback interface receiving a current angle, a total angle and a speed.
 */
package com.mitevia.qcsuser.view;

interface OnRotateListener {
	void onRotate(float currentAngle,float totalAngle,float speed);
}
