/*
 * Full-screen prompt asking the user to rate the app, with a later button and a rate button. Each
 * of the two choices writes to the shared "MyPrefsFile" preferences and then closes the activity,
 * and rating also opens the app's store page. Back is swallowed, so it cannot dismiss the prompt.
 */
package com.SelviTec.AppProtection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class DialogRate extends Activity implements View.OnClickListener
{
	public Context context;
	public TextView messageView;
	public Button laterButton;
	public Button rateButton;
	
	public final void openMarketPage()
	{
		// Builds a market: URI from this app's own package name; if no installed app handles it, a
		// toast is shown instead of crashing.
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Later resets "nRateCount" to 0; commit writes synchronously, so the value is stored
			// before finish.
			case R.id.dlg_okbutton:
				{
					SharedPreferences settings = getApplicationContext().getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("nRateCount", 0);
					editor.commit();
				}break;
	            case R.id.dlg_anybutton:
				{
					SharedPreferences settings = getApplicationContext().getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
		        	// Rate sets "bRate" to true before leaving for the store page.
		        	editor.putBoolean("bRate", true);
		        	editor.commit();
		            openMarketPage();
				}break;
				// Clicks from any other view return without finishing the activity.
				default:
					return;
		}
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_message);

		context = getApplicationContext();
		messageView = new TextView(context);
		messageView = findViewById(R.id.dlg_text);
		laterButton = new Button(context);
		laterButton = findViewById(R.id.dlg_okbutton);
		rateButton = new Button(context); 
		rateButton = findViewById(R.id.dlg_anybutton);
		
		laterButton.setText(R.string.later_text);
		messageView.setText(R.string.ratestar_text);
		rateButton.setText(R.string.rateok_text);	
		laterButton.setOnClickListener(this);
		rateButton.setOnClickListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
	        // Returning true consumes Back so it does not close the prompt; every other key gets
	        // the default handling.
	        case KeyEvent.KEYCODE_BACK:
	            return true;
	    }
	    return super.onKeyDown(keyCode, event);      
	}
}
