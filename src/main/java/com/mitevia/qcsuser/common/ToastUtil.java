/*
 * Shows centred toasts from any thread by posting the work to a Handler on the main looper. One
 * static Toast is kept, so a new message cancels the one on screen. The string form ignores null
 * and shows briefly; the int form looks up a string resource and shows for a long duration.
 */
package com.mitevia.qcsuser.common;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.mitevia.qcsuser.AppContext;

public class ToastUtil {
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();

	public static void showToast(final String msg) {
		if(msg != null){
			// A short-lived thread only posts the work, so the toast is always built on the main
			// thread, which has the looper Toast needs.
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Guards the shared toast field while the old toast is cancelled and
							// replaced.
							synchronized (synObj) {
								if (toast != null) {
									// Cancelling first stops toasts from queueing up behind each
									// other.
									toast.cancel();

								}
								toast = Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
					});

				}

			}).start();
		}

	}

	public static void showToast(final int msg) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.cancel();
							}
							// The id must be a valid string resource; an unknown id throws
							// Resources.NotFoundException on the main thread.
							toast = Toast
									.makeText(
											AppContext.getInstance(),
											AppContext
													.getInstance().getResources()
													.getString(
															msg),
											Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				});

			}

		}).start();

	}

}
