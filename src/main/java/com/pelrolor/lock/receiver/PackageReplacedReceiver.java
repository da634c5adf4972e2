/*
 * When ACTION_PACKAGE_REPLACED arrives, starts LockScreenService again. If APPLOCK_START is set in
 * SharedPrefStore, it also starts the applock service by class name.
 */
package com.pelrolor.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrolor.lock.service.LockScreenService;
import com.pelrolor.lock.db.SharedPrefStore;

public class PackageReplacedReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if (Intent.ACTION_PACKAGE_REPLACED.equals(action))
		{
			Intent lockService = new Intent(context.getApplicationContext(), LockScreenService.class);
			// No reboot extra is added here, unlike the boot path in MonitorSystemReceiver.
			context.getApplicationContext().startService(lockService);
			
			// 如已开启应用锁，启动applock service
			SharedPrefStore sharedPrefStore = SharedPrefStore.getInstance(context.getApplicationContext());
			if (sharedPrefStore.getBoolean("APPLOCK_START"))
			{
				Intent applockService = new Intent().setClassName(context, "com.pelrolor.lock.service.ApplockService");
				context.getApplicationContext().startService(applockService);
			}
		}
	}
}
