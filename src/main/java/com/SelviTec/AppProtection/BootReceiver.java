package com.SelviTec.AppProtection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.lock.AppLockDatabase;

/**
 * Starts the lock service when the device has booted, if "run at boot" is on and an app is locked.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("RunBoot", true)) {
            return;
        }
        AppLockDatabase lockDatabase = new AppLockDatabase(context);
        boolean anyLocked = !lockDatabase.getPackageNames().isEmpty();
        lockDatabase.close();
        if (!anyLocked) {
            return;
        }
        Intent serviceIntent = new Intent(context, ServiceClass.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
