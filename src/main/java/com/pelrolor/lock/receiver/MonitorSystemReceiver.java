/*
 * Restarts the lock screen service after a reboot, but only when the earlier power-off was
 * recorded: ACTION_SHUTDOWN sets the SHUT_DOWN flag in PreferenceStore, and ACTION_BOOT_COMPLETED
 * checks it.
 */
package com.pelrolor.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolor.lock.prefs.PreferenceStore;
import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.db.SharedPrefStore;

public class MonitorSystemReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		PreferenceStore store = new PreferenceStore(context);
		String action = intent.getAction();
		
		if (Intent.ACTION_BOOT_COMPLETED.equals(action))
		{
			if (store.getBoolean("SHUT_DOWN", false))
			{
				Intent lockService = new Intent(context.getApplicationContext(), LockScreenService.class);
				// Unlike the start in PackageReplacedReceiver, this intent carries the reboot
				// extra, with the action string as both key and value.
				lockService.putExtra("com.pelrolor.lock.action.ACTION_REBOOT_LOCK", "com.pelrolor.lock.action.ACTION_REBOOT_LOCK");
				context.getApplicationContext().startService(lockService);
				
				// 开机后，如已开启应用锁，启动applock service
				SharedPrefStore sharedPrefStore = SharedPrefStore.getInstance(context.getApplicationContext());
				if (sharedPrefStore.getBoolean("APPLOCK_START"))
				{
					// The applock service is addressed by a class name string rather than a class
					// literal.
					Intent applockService = new Intent().setClassName(context, "com.pelrolor.lock.service.ApplockService");
					context.getApplicationContext().startService(applockService);
				}
			}
		} else if (Intent.ACTION_SHUTDOWN.equals(action))
		{
			store.setBoolean("SHUT_DOWN", true);
		}
	}

}
