/*
 * Dialog that takes its whole content from a view and theme style passed in by the caller.
 */
package com.pelrolor.lock.ztui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class ContentDialog extends Dialog {

	public ContentDialog(Context context, View view, int style) {
		super(context, style);
		this.setContentView(view);
	}
	
}
