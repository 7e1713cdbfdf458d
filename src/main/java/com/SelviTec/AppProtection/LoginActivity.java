/*
 * First-run screen where the user picks a numeric password by typing it twice. The keypad edits
 * input. The first button keeps the entry as firstPassword and, if it is long enough, switches to
 * the save button. The save button compares the second entry and, on a match, writes "password"
 * and "Login_Check" to "MyPrefsFile" and moves on to MainActivity. On Lollipop and later, onCreate
 * also asks for usage-access permission when it is missing.
 */
package com.SelviTec.AppProtection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class LoginActivity extends Activity
{

	public TextView passwordView = null;
	public Button setButton;
	public Button saveButton;
	public TextView hintView;
	public String input = "";
	public String firstPassword = "";
	
	public final void updateDisplay()
	{
		passwordView.setText(input);
	}
	
	/**
	 * Non-cancelable dialog: the positive button opens the system usage-access settings with
	 * request code 100, and the negative one just closes it.
	 */
	public final void showUsageAccessDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);

		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.icon_applock);
		builder.setMessage(R.string.permit_dialog);
		builder.setPositiveButton(R.string.permit_text, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				startActivityForResult(intent, 100);
			}

		}).setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
			}
		});
		builder.create().show();
	}
	
	/**
	 * Queries app ops for OPSTR_GET_USAGE_STATS on this app's uid and package; only MODE_ALLOWED
	 * counts, so a default or errored mode reads as no access.
	 */
	public final boolean hasUsageAccess()
	{
		AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
		return (mode == AppOpsManager.MODE_ALLOWED);
	}
	
	public void mOnClick(View view)
	{
		switch (view.getId())
		{
			case R.id.relative_1:
				input = input + "1";
				updateDisplay();
				break;
			case R.id.relative_2:
				input = input + "2";
				updateDisplay();
				break;
			case R.id.relative_3:
				input = input + "3";
				updateDisplay();
				break;
			case R.id.relative_4:
				input = input + "4";
				updateDisplay();
				break;
			case R.id.relative_5:
				input = input + "5";
				updateDisplay();
				break;
			case R.id.relative_6:
				input = input + "6";
				updateDisplay();
				break;
			case R.id.relative_7:
				input = input + "7";
				updateDisplay();
				break;
			case R.id.relative_8:
				input = input + "8";
				updateDisplay();
				break;
			case R.id.relative_9:
				input = input + "9";
				updateDisplay();
				break;
			case R.id.relative_0:
				input = input + "0";
				updateDisplay();
				break;
			case R.id.relative_delete:
				if (input.length() > 0)
				{
					input = input.substring(0, input.length() - 1);
					passwordView.setText(input);
				}
				break;
			// OK and the send_email_return view have no action on this screen.
			case R.id.relative_ok:
				break;
			case R.id.send_email_return:
				break;
			case R.id.btn_bottom:
				// More than three characters are required, so "1234" moves on to confirmation
				// while "123" only shows the error toast.
				if (input.length() > 3)
				{
					setButton.setVisibility(View.GONE);
					saveButton.setVisibility(View.VISIBLE);
					hintView.setText(R.string.password_again);
				}
				else
				{
					Toast.makeText(LoginActivity.this, getString(R.string.password_error_text), Toast.LENGTH_SHORT).show();
				}
				// Whatever the length, the entry becomes firstPassword and the input is cleared,
				// so the next digits start the confirmation entry.
				passwordView.setText("");
				firstPassword = input;
				input = "";
				break;
			case R.id.btn_bottom_save:
				// An empty confirmation is ignored. A mismatch clears only the second entry and
				// keeps firstPassword, so the user retypes just the confirmation.
				if (input.length() > 0)
				{
					if (firstPassword.equals(input))
					{
						SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("Login_Check", true);
						editor.putString("password", firstPassword);
						// commit writes synchronously, so the password is stored before
						// MainActivity starts.
						editor.commit();

						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						finish();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Failed \n Please enter the password again", Toast.LENGTH_LONG).show();
						input = "";
						passwordView.setText(input);
					}
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// 检测使用统计权限
			if (!hasUsageAccess())
				showUsageAccessDialog();
		}

		
		passwordView = findViewById(R.id.password_input);
		setButton = findViewById(R.id.btn_bottom);
		saveButton = findViewById(R.id.btn_bottom_save);
		setButton.setVisibility(View.VISIBLE);
		hintView = findViewById(R.id.password_text);
		hintView.setVisibility(View.VISIBLE);
	}
}
