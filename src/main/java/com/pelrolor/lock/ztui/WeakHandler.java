/*
 * Handler that holds its owner through a weak reference, rejects a null owner, and passes the
 * owner, or null once it has been collected, to the subclass message callback.
 */
package com.pelrolor.lock.ztui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler extends Handler {

	private WeakReference ownerRef = null;

	public WeakHandler(Object owner) {
		if (owner == null) {
			throw new NullPointerException();
		}

		ownerRef = new WeakReference(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		handleWeakMessage(ownerRef.get(), msg);
	}

	protected abstract void handleWeakMessage(Object owner, Message msg);

}
