/*
 * Lock screen shown for the app named by the "Package" extra of the launching intent. onCreate
 * loads the stored password from "MyPrefsFile" and opens an AppLockDatabase. Each keypad press
 * goes through mOnClick, which edits the input and calls checkPassword, and a match records the
 * unlock in the database and closes the screen. The screen also finishes whenever it stops, and
 * Back goes to the home screen.
 */
package com.SelviTec.AppProtection;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.lock.AppLockDatabase;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class LockPasswordActivity extends Activity
{
	public TextView passwordView = null;
	public TextView appNameView;
	public String password = null;// 保存的密码
	public String input = "";// 用户输入
	public AppLockDatabase packageLock = null;
	public String packageName="";//包名
	public String appName ="";//app名称
	public Intent intent;
	public AdView adView;
	public SharedPreferences prefs;
	
	/**
	 * Starts the ads library and loads one banner into R.id.adView, showing the view when an ad
	 * arrives and hiding it when loading fails.
	 */
	public final void setupAds()
	{
        
		MobileAds.initialize(this, new OnInitializationCompleteListener()
		{
			@Override
			public void onInitializationComplete(InitializationStatus status)
			{
			}
		});
        adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
            @Override
            public void onAdLeftApplication()
            {
            }
            @Override
            public void onAdOpened()
            {
            }
            @Override
            public void onAdClosed()
            {
            }
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                adView.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
	}
	
	/**
	 * 更新界面信息，验证通过则关闭锁定界面。
	 *
	 * @return 返回验证是否通过。
	 */
	public final boolean checkPassword()
	{
		// Echoes the input before comparing, and an empty input never matches. On a match the
		// package gets setLockState(packageName, true) and, on Lollipop and later, updateLastDate,
		// before the activity finishes.
		passwordView.setText(input);

		if (null != input && !"".equals(input) && password.equals(input))
		{// 密码正确
			packageLock.setLockState(packageName, true);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				packageLock.updateLastDate(packageName);
			}
			finish();
			return true;
		}
		return false;
	}

	public void mOnClick(View v)
	{
		switch (v.getId())
		{
			// Each digit is checked as soon as it is typed, so with a stored password of "1234",
			// pressing 1, 2, 3, 4 unlocks on the fourth press without OK.
			case R.id.relative_0:
				input = input + "0";
				checkPassword();
				break;
			case R.id.relative_1:
				input = input + "1";
				checkPassword();
				break;
			case R.id.relative_2:
				input = input + "2";
				checkPassword();
				break;
			case R.id.relative_3:
				input = input + "3";
				checkPassword();
				break;
			case R.id.relative_4:
				input = input + "4";
				checkPassword();
				break;
			case R.id.relative_5:
				input = input + "5";
				checkPassword();
				break;
			case R.id.relative_6:
				input = input + "6";
				checkPassword();
				break;
			case R.id.relative_7:
				input = input + "7";
				checkPassword();
				break;
			case R.id.relative_8:
				input = input + "8";
				checkPassword();
				break;
			case R.id.relative_9:
				input = input + "9";
				checkPassword();
				break;

			// OK returns quietly only when non-empty input matches; in any other case it shows the
			// failure toast and clears both the input and the display.
			case R.id.relative_ok:
				if (input.length() > 0 && checkPassword())
				{
					return;
				}
				Toast.makeText(this, getString(R.string.login_fail_text), Toast.LENGTH_SHORT).show();
				input = "";
				passwordView.setText(input);
				break;

			// Delete drops the last character and does nothing when the input is already empty.
			case R.id.relative_delete:
				if (input.length() > 0)
				{
					input = input.substring(0, input.length() - 1);
					passwordView.setText(input);
				}
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Finishing on stop keeps the lock screen out of the back stack; once it is hidden,
		// showing it again needs a new launch.
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// 返回桌面
		Intent intent = new Intent();
		// Opens the home screen first, then lets the default Back handling finish this activity.
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (null != packageLock)
			packageLock.close();// 关闭数据库
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_password);

        setupAds();
		
		passwordView = findViewById(R.id.password_input);
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // The password that LoginActivity writes under the same key; null if none was stored.
        password = prefs.getString("password", null);
		prefs.getBoolean("Login_Check", false);

		appNameView = findViewById(R.id.password_appname);
		this.packageLock = new AppLockDatabase(this);//打开数据库

		// 得到意图，获取到上锁应用的包名。
		this.intent = this.getIntent();
		// The launching intent must carry extras with a "Package" string; without extras,
		// getExtras() returns null and this line throws.
		this.packageName=intent.getExtras().getString("Package");
		this.appName=packageLock.getAppName(this.packageName);
		// Falls back to this app's own name when the database has no name for the package.
		if(!TextUtils.isEmpty(appName))
		{
			appNameView.setText(appName);
		}
		else
		{
			appNameView.setText(R.string.app_name);
		}
	}
}
