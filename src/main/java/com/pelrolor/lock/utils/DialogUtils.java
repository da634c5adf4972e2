/*
 * Dismisses a dialog only if it is non-null and currently showing.
 */
package com.pelrolor.lock.utils;

import android.app.Dialog;

public class DialogUtils {
	
	public static void dismissDialog(Dialog dialog) {
		
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
		
	}
	
}
