/*
 * Lists the device's launcher activities, lets the user toggle a lock per package, and stores the
 * locked package names in AppLockDatabase. While at least one app is locked, it keeps the
 * ServiceClass background service running, and stops it once none are. onCreate wires the views
 * and creates two AppListAdapter instances held in static fields: one for all apps and one for
 * locked apps only. It then calls refreshList, which rebuilds the rows through reload and, through
 * setLoading, refreshes the counts and the service state. Typing in the search field filters the
 * visible rows from a full snapshot, and SortDialog reorders them and saves a "Sort" code in
 * "MyPrefsFile" that reload applies again.
 */
package com.SelviTec.AppProtection;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.lock.AppInfo;
import app.lock.AppLockDatabase;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A single portrait screen with two list views that swap places: the full app list and the
 * locked-only list. The inner adapter, dialog and back handler all reach back into this activity's
 * fields.
 */
public class MainActivity extends Activity {
	public static TextView selectedCountView, totalCountView;
	public View loadingView;
	public PackageManager packageManager;
	public EditText searchInput;

	public LinearLayout searchContainer;
	/**
	 * Static so the inner listeners and SortDialog can reach the lists and adapters; each onCreate
	 * assigns them again.
	 */
	public static ListView appListView;
	public static ListView lockListView;
	public BackPressHandler backPressHandler;
	public AdView adView;

	public LinearLayout downMenu = null;

	public ImageButton settingButton = null;
	public ImageButton searchButton = null;
	public ImageButton sortButton = null;
	public ImageButton lockListButton = null;
	public Intent serviceIntent;
	public static AppListAdapter appAdapter;
	public static AppListAdapter lockAdapter;

	public Context appContext;
	/**
	 * True only between setLoading(true) and setLoading(false); onCreate checks it before its
	 * first refreshList.
	 */
	public boolean loading = false;
	/**
	 * Opened in onCreate before the first reload, which reads it, and closed in onDestroy.
	 */
	public AppLockDatabase lockDatabase = null;
	/**
	 * Whether this activity believes ServiceClass is running. onCreate seeds it from
	 * isServiceRunning, and every start or stop call below updates it, so a second start or stop
	 * is not sent.
	 */
	public boolean serviceStarted = false;

	/**
	 * Static bridges let the anonymous listeners and the adapter call instance methods by passing
	 * the activity explicitly.
	 */
	public static String formatDate(MainActivity mainActivity, long time) {
		return mainActivity.toDateString(time);
	}

	public static boolean hasUsageAccess(MainActivity mainActivity) {
		return mainActivity.hasUsageStatsPermission();
	}

	public static void openPermitDialog(MainActivity mainActivity) {
		mainActivity.showPermitDialog();
	}

	public static AppListAdapter getAppAdapter() {
		return appAdapter;
	}

	public static AppListAdapter getLockAdapter() {
		return lockAdapter;
	}

	@SuppressLint("SimpleDateFormat")
	public final String toDateString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/**
	 * Counts locked rows among appAdapter's visible rows only, so an active search filter can
	 * lower the number. The lock-list button shows only while that count is non-zero.
	 */
	public void updateSelectedCount() {
		if (appAdapter.getSelectedCount() != 0) {
			selectedCountView.setText("Selected : " + this.appAdapter.getSelectedCount());
			this.lockListButton.setVisibility(View.VISIBLE);
			return;
		}
		selectedCountView.setText("Selected : 0");
		this.lockListButton.setVisibility(View.GONE);
	}

	/**
	 * The true branch only shows the spinner. The false branch updates the totals and then matches
	 * the service to the locked count: 3 locked rows while serviceStarted is false starts it, and
	 * 0 locked while it is true stops it.
	 */
	public final void setLoading(boolean flag) {
		if (flag) {
			this.loading = true;
			this.loadingView.setVisibility(View.VISIBLE);

		} else {
			this.loadingView.setVisibility(View.GONE);
			totalCountView.setText("Total : " + this.appListView.getCount());
			this.loading = false;
			if(this.appAdapter.getSelectedCount() != 0)
			{
				selectedCountView.setText("Selected : " + this.appAdapter.getSelectedCount());
				if(this.serviceStarted == false)
				{
					// Android O and later require startForegroundService for a service started
					// this way; older versions use startService.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					{
						startForegroundService(this.serviceIntent);
					}
					else
					{
						startService(this.serviceIntent);
					}
					serviceStarted = true;
				}
			}
			else
			{
				selectedCountView.setText("Selected : 0");
				if(this.serviceStarted == true)
				{
					stopService(this.serviceIntent);
					serviceStarted = false;
				}

			}
			// Rewrites the selected label already set above and also sets the lock-list button's
			// visibility, which the branches above leave unchanged.
			this.updateSelectedCount();
		}
	}

	/**
	 * Initializes the Mobile Ads SDK and loads a banner into adView. The listener hides the view
	 * when loading fails and shows it once an ad arrives.
	 */
	public final void initAds() {
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});
		this.adView = this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				MainActivity.this.adView.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdLoaded() {
				MainActivity.this.adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
			}

		});
	}
	/**
	 * A dialog that cannot be cancelled from outside; its positive button opens the system
	 * usage-access settings screen with request code 100, and its negative button only closes it.
	 */
	public final void showPermitDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.icon_applock);
		builder.setMessage(R.string.permit_dialog);
		builder.setPositiveButton(R.string.permit_text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface p1, int p2) {
				startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 100);
			}
		}).setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface p1, int p2) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Asks AppOpsManager about the get-usage-stats op for this uid and package; only MODE_ALLOWED
	 * counts, so a MODE_DEFAULT result returns false.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public final boolean hasUsageStatsPermission() {
		AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), getPackageName());
		return mode == AppOpsManager.MODE_ALLOWED;
	}
	/**
	 * Scans the running services for one whose class name matches ServiceClass; Integer.MAX_VALUE
	 * asks for every entry the call will return.
	 */
	public final boolean isServiceRunning() {

		ActivityManager activityManager = (ActivityManager)
				getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
			if (ServiceClass.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Counts launches in "nRateCount" and opens DialogRate when "bRate" is false and the stored
	 * count is above 4. The count starts at 0, so the sixth call reads 5 and is the first to
	 * prompt, and each later call prompts again while "bRate" stays false. "installTime" is
	 * overwritten with the current time on every call, and commit writes synchronously.
	 */
	public final void checkRatePrompt()
	{
		Date today = new Date(System.currentTimeMillis());
		SharedPreferences settings = getApplicationContext().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		boolean bRate = settings.getBoolean("bRate", false); // getting Boolean
		int nCount = settings.getInt("nRateCount", 0);
		if(bRate == false && nCount > 4)
		{
			startActivity(new Intent(MainActivity.this, DialogRate.class));
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("installTime", today.getTime());
		editor.putInt("nRateCount", nCount + 1);
		editor.commit();
	}
	/**
	 * Runs entirely on the calling thread, so the loading view is shown and hidden within this one
	 * call. setLoading(false) must follow reload because it reads the rebuilt counts to decide
	 * whether to start or stop the service.
	 */
	public final void refreshList() {
		setLoading(true);
		appAdapter.reload();
		appAdapter.notifyDataSetChanged();
		setLoading(false);
	}
	@SuppressLint("NewApi")
	public void mOnClick(View view) {

		switch (view.getId()) {
			// Clearing the text fires the TextWatcher, which calls filter("") and restores the
			// full list.
			case R.id.btn_clear:
				// search clear
				this.searchInput.setText("");
				return;
			// The close button falls through to the search button's case, so both toggle the
			// search panel the same way.
			case R.id.btn_close:
				// search close
			case R.id.main_btn_dellist:
				if (this.searchContainer.getVisibility() == View.GONE) {
					this.searchContainer.setVisibility(View.VISIBLE);
					this.downMenu.setVisibility(View.GONE);
					this.searchInput.requestFocus();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.searchInput, 0);
				} else {
					// Closing the panel also clears the query, which brings back the unfiltered
					// rows through the TextWatcher.
					this.searchContainer.setVisibility(View.GONE);
					this.downMenu.setVisibility(View.VISIBLE);
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
					this.searchInput.setText("");
				}
				this.updateSelectedCount();
				return;
			case R.id.btn_listview_orderby:
				// orderby
				SortDialog myDialog = new SortDialog(MainActivity.this);
				myDialog.setCanceledOnTouchOutside(false);
				myDialog.show();
				return;
			// Opening the lock list hides the app list and the other toolbar buttons, then copies
			// the locked rows from appAdapter's visible list into lockAdapter. A search filter
			// therefore limits what appears there.
			case R.id.btn_lock_list:
				// lock list
				if (this.lockListView.getVisibility() == View.GONE) {
					this.appListView.setVisibility(View.GONE);
					this.lockListButton.setImageResource(R.drawable.navigation_cancel);
					this.settingButton.setVisibility(View.GONE);
					this.searchButton.setVisibility(View.GONE);
					this.sortButton.setVisibility(View.GONE);
					this.lockListView.setVisibility(View.VISIBLE);

					if (lockAdapter.getVisibleItems() != null){
						lockAdapter.getVisibleItems().clear();
					}
					for (int i = 0; i < appAdapter.getCount(); i++) {
						if(appAdapter.getVisibleItems().get(i).locked == true)
						{
							// The same AppInfo objects are added, not copies, so toggling a row in
							// the lock list also changes the flag seen by appAdapter.
							lockAdapter.getVisibleItems().add(appAdapter.getVisibleItems().get(i));
						}
					}
					lockAdapter.notifyDataSetChanged();
				} else {
					this.lockListView.setVisibility(View.GONE);
					this.appListView.setVisibility(View.VISIBLE);
					this.lockListButton.setImageResource(R.drawable.icon_lock);
					this.settingButton.setVisibility(View.VISIBLE);
					this.searchButton.setVisibility(View.VISIBLE);
					this.sortButton.setVisibility(View.VISIBLE);
					appAdapter.reload();
					appAdapter.notifyDataSetChanged();
				}
				return;
			case R.id.main_btn_setting:
				Intent intent = new Intent(this,Setting.class);
				startActivity(intent);
				return;
			default:
				return;
		}

	}

	@Override
	public void onBackPressed() {
		if (this.lockListView.getVisibility() == View.VISIBLE) {
			this.lockListView.setVisibility(View.GONE);
			this.appListView.setVisibility(View.VISIBLE);
			lockListButton.setImageResource(R.drawable.icon_lock);
			this.settingButton.setVisibility(View.VISIBLE);
			this.searchButton.setVisibility(View.VISIBLE);
			this.sortButton.setVisibility(View.VISIBLE);
			appAdapter.reload();
			appAdapter.notifyDataSetChanged();
		} else if (this.searchContainer.getVisibility() == View.VISIBLE){
			this.searchContainer.setVisibility(View.GONE);
			this.downMenu.setVisibility(View.VISIBLE);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
			this.searchInput.setText("");
		} else {
			this.backPressHandler.handleBackPress();
		}

		this.updateSelectedCount();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);
		this.appContext = getApplicationContext();

		initAds();
		// check the rate
		checkRatePrompt();

		this.lockDatabase = new AppLockDatabase(this);
		this.loadingView = this.findViewById(R.id.loading_container);
		appListView = this.findViewById(R.id.main_applist);
		lockListView = this.findViewById(R.id.main_lockapplist);
		selectedCountView = this.findViewById(R.id.app_selectedcount);
		totalCountView = this.findViewById(R.id.app_totalcount);
		this.searchInput = this.findViewById(R.id.search_input);
		this.searchContainer = this.findViewById(R.id.linear_addressInput);
		this.downMenu = findViewById(R.id.main_downmenu1);
		this.settingButton =   findViewById(R.id.main_btn_setting);
		this.searchButton =   findViewById(R.id.main_btn_dellist);
		this.sortButton =   findViewById(R.id.btn_listview_orderby);
		this.lockListButton =   findViewById(R.id.btn_lock_list);
		// The screen always opens on the full app list.
		this.lockListView.setVisibility(View.GONE);

		SharedPreferences preferences = this.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		preferences.getString("password", null);
		// intent for the background lock service
		this.serviceIntent = new Intent(this.appContext, ServiceClass.class);
		// Limits the intent to this app's own package.
		this.serviceIntent.setPackage(appContext.getPackageName());
		if(isServiceRunning())
			this.serviceStarted = true;

		// Each row toggles the lock for its whole package, not for the single activity.
		this.appAdapter = new AppListAdapter(this);
		this.appListView.setAdapter(this.appAdapter);
		this.appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				AppInfo appInfo = appAdapter.getVisibleItems().get(pos);
				// On Lollipop and later a toggle needs usage access first; without it the dialog
				// opens and nothing changes.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

					if(!MainActivity.hasUsageAccess(MainActivity.this))
					{
						MainActivity.openPermitDialog(MainActivity.this);
						return;
					}
					if(appInfo.locked)
					{
						appInfo.locked = false;
						// The lock table is keyed by package name.
						// Every visible row with that package is updated, because an app with
						// several launcher activities appears once per activity.
						MainActivity.this.lockDatabase.removeApp(appInfo.packageName);
						for(int i = 0; i < MainActivity.this.appAdapter.getVisibleItems().size(); i++)
						{
							if(MainActivity.this.appAdapter.getVisibleItems().get(i).packageName.equals(appInfo.packageName))
							{
								MainActivity.this.appAdapter.getVisibleItems().get(i).locked = false;
							}
						}
					}
					else
					{
						MainActivity.this.lockDatabase.insertApp(appInfo.appName, appInfo.packageName);
						for(int i = 0; i < MainActivity.this.appAdapter.getVisibleItems().size(); i++)
						{
							if(MainActivity.this.appAdapter.getVisibleItems().get(i).packageName.equals(appInfo.packageName))
							{
								MainActivity.this.appAdapter.getVisibleItems().get(i).locked = true;
							}
						}
					}
					MainActivity.getAppAdapter().notifyDataSetChanged();
					MainActivity.this.updateSelectedCount();

					// The service runs only while at least one app is locked. Once any app is
					// locked it is started, and when the table holds no app any more it is stopped;
					// serviceStarted tracks which state the service is in.
					if(MainActivity.this.serviceStarted == false)
					{
						// If no visible row is locked, nothing is started; for example, unlocking
						// the only locked row while the service is stopped just returns here.
						if(appAdapter.getSelectedCount() == 0)
							return;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
						{
							startForegroundService(MainActivity.this.serviceIntent);
						}
						else
						{
							startService(MainActivity.this.serviceIntent);
						}
						MainActivity.this.serviceStarted = true;
					}
					else
					{
						// The stop decision reads the database rather than the visible rows, so a
						// locked app hidden by the search filter still keeps the service running.
						if(MainActivity.this.lockDatabase.getPackageNames().isEmpty())
						{
							stopService(MainActivity.this.serviceIntent);

							MainActivity.this.serviceStarted = false;
						}
					}
				}
				else
				{
					if(appInfo.locked)
					{
						appInfo.locked = false;
						MainActivity.this.lockDatabase.removeApp(appInfo.packageName);
						for(int i = 0; i < MainActivity.this.appAdapter.getVisibleItems().size(); i++)
						{
							if(MainActivity.this.appAdapter.getVisibleItems().get(i).packageName.equals(appInfo.packageName))
							{
								MainActivity.this.appAdapter.getVisibleItems().get(i).locked = false;
							}
						}
					}
					else
					{
						MainActivity.this.lockDatabase.insertApp(appInfo.appName, appInfo.packageName);
						for(int i = 0; i < MainActivity.this.appAdapter.getVisibleItems().size(); i++)
						{
							if(MainActivity.this.appAdapter.getVisibleItems().get(i).packageName.equals(appInfo.packageName))
							{
								MainActivity.this.appAdapter.getVisibleItems().get(i).locked = true;
							}
						}
					}
					MainActivity.getAppAdapter().notifyDataSetChanged();
					MainActivity.this.updateSelectedCount();

					if(MainActivity.this.serviceStarted == false)
					{
						if(appAdapter.getSelectedCount() == 0)
							return;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
						{
							startForegroundService(MainActivity.this.serviceIntent);
						}
						else
						{
							startService(MainActivity.this.serviceIntent);
						}
						MainActivity.this.serviceStarted = true;
					}
					else
					{
						if(MainActivity.this.lockDatabase.getPackageNames().isEmpty())
						{
							stopService(MainActivity.this.serviceIntent);

							MainActivity.this.serviceStarted = false;
						}
					}
				}
			}
		});

		this.lockAdapter = new AppListAdapter(this);
		this.lockListView.setAdapter(this.lockAdapter);
		this.lockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Toggles within lockAdapter's rows. Because these are the AppInfo objects shared with
			// appAdapter, appAdapter.getSelectedCount reflects the change. An unlocked row stays
			// in the lock list, unchecked, until the list is opened again.
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				AppInfo appInfo = lockAdapter.getVisibleItems().get(pos);

				if(appInfo.locked)
				{
					appInfo.locked = false;
					MainActivity.this.lockDatabase.removeApp(appInfo.packageName);
					for(int i = 0; i < MainActivity.this.lockAdapter.getVisibleItems().size(); i++)
					{
						if(MainActivity.this.lockAdapter.getVisibleItems().get(i).packageName.equals(appInfo.packageName))
						{
							MainActivity.this.lockAdapter.getVisibleItems().get(i).locked = false;
						}
					}
				}
				else
				{
					MainActivity.this.lockDatabase.insertApp(appInfo.appName, appInfo.packageName);
					for(int i = 0; i < MainActivity.this.lockAdapter.getVisibleItems().size(); i++)
					{
						if(MainActivity.this.lockAdapter.getVisibleItems().get(i).packageName.equals(appInfo.packageName))
						{
							MainActivity.this.lockAdapter.getVisibleItems().get(i).locked = true;
						}
					}
				}
				MainActivity.getLockAdapter().notifyDataSetChanged();
				MainActivity.this.updateSelectedCount();

				// Here both the start and the stop decisions use appAdapter's visible locked
				// count, not the database.
				if(MainActivity.this.serviceStarted == false)
				{
					if(appAdapter.getSelectedCount() == 0)
						return;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					{
						startForegroundService(MainActivity.this.serviceIntent);
					}
					else
					{
						startService(MainActivity.this.serviceIntent);
					}
					MainActivity.this.serviceStarted = true;
				}
				else
				{
					if(appAdapter.getSelectedCount() == 0)
					{
						stopService(MainActivity.this.serviceIntent);

						MainActivity.this.serviceStarted = false;
					}
				}
			}
		});
		this.searchInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			// Filters on every keystroke, using the full text each time.
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				MainActivity.getAppAdapter().filter(charSequence.toString());
			}

			public void afterTextChanged(Editable editable) {
			}
		});
		// loading is false on a fresh instance, so the first refreshList runs here.
		if (!this.loading) {
			refreshList();
		}

		this.backPressHandler = new BackPressHandler(this);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	public void onDestroy() {
		super.onDestroy();
		if (this.lockDatabase != null) {
			this.lockDatabase.close();
		}
	}

	/**
	 * The settings menu item is consumed without further action; other items go to the default
	 * handling.
	 */
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * A pop-up of five sort options whose row index is the code stored under "Sort": 0 and 1 sort
	 * by name up and down, 2 and 3 by install date up and down, and 4 means no sort.
	 */
	public class SortDialog extends Dialog implements View.OnClickListener {
		public Context context;
		public ListView listView;

		public SortDialog(android.content.Context context) {
			super(context);
			this.context = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.popup);
			String[] array_spinner = new String[5];
			array_spinner[0] = MainActivity.this.getString(R.string.by_name_asc);
			array_spinner[1] = MainActivity.this.getString(R.string.by_name_des);
			array_spinner[2] = MainActivity.this.getString(R.string.by_date_asc);
			array_spinner[3] = MainActivity.this.getString(R.string.by_date_des);
			array_spinner[4] = MainActivity.this.getString(R.string.do_not_sort);
			SharedPreferences data = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			// Pre-checks the saved choice, with 4 when nothing has been saved yet.
			int nSort = data.getInt("Sort", 4);
			ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(MainActivity.this, R.layout.custom_simple_list_item_single_choice, array_spinner);
			listView = new ListView(this.context);
			listView =  findViewById(R.id.list_popup);
			listView.setAdapter(stringArrayAdapter);
			// divider
			listView.setDivider(new ColorDrawable(Color.WHITE));
			listView.setDividerHeight(1);
			listView.setChoiceMode( ListView.CHOICE_MODE_SINGLE);
			listView.setItemChecked(nSort, true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// allItems is emptied first and refilled below from the sorted visible rows,
					// so later filtering keeps the new order.
					MainActivity.getAppAdapter().getAllItems().clear();
					if (position == 0) {
						Collections.sort(MainActivity.getAppAdapter().getVisibleItems(), AppInfo.byNameComparator);
					} else if (position == 1) {
						// Descending order is the ascending sort reversed, which also reverses the
						// order of equal elements.
						Collections.sort(MainActivity.getAppAdapter().getVisibleItems(), AppInfo.byNameComparator);
						Collections.reverse(MainActivity.getAppAdapter().getVisibleItems());
					} else if (position == 2) {
						Collections.sort(MainActivity.getAppAdapter().getVisibleItems(), AppInfo.byInstallDateComparator);
					} else if (position == 3) {
						Collections.sort(MainActivity.getAppAdapter().getVisibleItems(), AppInfo.byInstallDateComparator);
						Collections.reverse(MainActivity.getAppAdapter().getVisibleItems());
					} else if (position == 4) {		// do not sort
						SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
						editor.putInt("Sort", position);
						editor.commit();
						MainActivity.getAppAdapter().reload();
						dismiss();
						// reload() already refilled the full list
						MainActivity.getAppAdapter().notifyDataSetChanged();
						return;
					}
					MainActivity.getAppAdapter().notifyDataSetChanged();
					// Snapshot taken after sorting, so an empty search query restores the rows in
					// the chosen order.
					MainActivity.getAppAdapter().getAllItems().addAll(MainActivity.getAppAdapter().getVisibleItems());
					SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
					editor.putInt("Sort", position);
					editor.commit();
					dismiss();
				}
			});
		}

		@Override
		public void onClick(View v) {

		}


	}


		/**
		 * visibleItems is what the ListView shows; allItems is the snapshot that filter reads
		 * from. getItem and getItemId return fixed values, so callers index visibleItems directly.
		 */
		public class AppListAdapter extends BaseAdapter{
		public Context context = null;
		public List<ResolveInfo> resolvedApps = null;
		public ArrayList<AppInfo> visibleItems = new ArrayList<AppInfo>();
		public ArrayList<AppInfo> allItems = new ArrayList<AppInfo>();

		public AppListAdapter(Context context) {
			this.context = context;
		}

		public ArrayList<AppInfo> getVisibleItems() {
			return visibleItems;
		}

		public ArrayList<AppInfo> getAllItems() {
			return allItems;
		}

		/**
		 * Counts only visible rows, so the count drops while a search hides locked apps.
		 */
		public int getSelectedCount() {
			int count = 0;
			for (int i = 0; i < this.visibleItems.size(); i++) {
				if (this.visibleItems.get(i).locked) {
					count++;
				}
			}
			return count;
		}
		public int getCount() {
			return this.visibleItems.size();
		}

		public Object getItem(int i) {
			return null;
		}

		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Case-insensitive substring match on the app label using the default locale; for example,
		 * "MAP" matches "Maps". An empty query restores every row in allItems.
		 */
		public void filter(String text) {
			String query = text.toLowerCase();
			this.visibleItems.clear();
			if (query.length() == 0) {
				this.visibleItems.addAll(this.allItems);
			} else {
				for (AppInfo appInfo : this.allItems) {
					if (appInfo.appName.toLowerCase().contains(query)) {
						this.visibleItems.add(appInfo);
					}
				}
			}
			notifyDataSetChanged();
		}
		@SuppressLint("NewApi")
		public void reload() {
			if (this.resolvedApps == null) {
				MainActivity.this.packageManager = MainActivity.this.getPackageManager();
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				this.resolvedApps = MainActivity.this.packageManager.queryIntentActivities(intent, 0);
			}
			// Runs the callback held in AppInfo.emptyCallback before the lists are rebuilt, when
			// one is set.
			if (AppInfo.emptyCallback != null) {
				AppInfo.emptyCallback.run();
			}
			if (this.visibleItems != null) {
				this.visibleItems.clear();
			}
			if (this.allItems != null) {
				this.allItems.clear();
			}
			List<String> sPackages = new ArrayList<>();

			// Read once per reload. A row is marked locked when its package is in this list.
			sPackages = MainActivity.this.lockDatabase.getPackageNames();
			int j = this.resolvedApps.size();
			for (int i = 0; i < j; i++) {
				ResolveInfo resolveInfo = this.resolvedApps.get(i);
				AppInfo appInfo = new AppInfo();
				appInfo.icon=  resolveInfo.activityInfo.loadIcon(MainActivity.this.packageManager);
				appInfo.appName = resolveInfo.loadLabel(MainActivity.this.packageManager).toString();
				appInfo.packageName = resolveInfo.activityInfo.packageName;
				// On the newer branch, a NameNotFoundException leaves installDate unset for that
				// row.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
					try {
						// The formatted first-install date, which getView shows in the date column.
						appInfo.installDate = MainActivity.formatDate(MainActivity.this, MainActivity.this.packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 0).firstInstallTime);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					String sourceDir = ((ApplicationInfo) null).sourceDir;
					appInfo.installDate = MainActivity.formatDate(MainActivity.this, new File(sourceDir).lastModified());
				}
				// A linear scan over the stored names for each row, so the work grows as rows
				// times locked packages.
				for(int f = 0; f < sPackages.size(); f++)
				{
					if (appInfo.packageName.equals(sPackages.get(f)))
					{
						appInfo.locked = true;
					}
				}
				// Rows whose package name equals this literal are left out of the list.
				if(!appInfo.packageName.equals("com.SelviTec.AppProtection"))
					this.visibleItems.add(appInfo);
			}

			// The sort codes are the same as the SortDialog rows: 0 and 1 sort by name ascending
			// and descending, 2 and 3 use byInstallDateComparator ascending and descending, and any
			// other value, including the default 4, keeps the order returned by the package
			// manager.
			SharedPreferences data = this.context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
			int nSort = data.getInt("Sort", 4);
			if (nSort == 0) {
				Collections.sort(this.visibleItems, AppInfo.byNameComparator);
			} else if (nSort == 1) {
				Collections.sort(this.visibleItems, AppInfo.byNameComparator);
				Collections.reverse(this.visibleItems);
			} else if (nSort == 2) {
				Collections.sort(this.visibleItems, AppInfo.byInstallDateComparator);
			} else if (nSort == 3) {
				Collections.sort(this.visibleItems, AppInfo.byInstallDateComparator);
				Collections.reverse(this.visibleItems);
			}

			// allItems is copied after sorting, so it always matches the order that reload
			// applied.
			this.allItems.addAll(this.visibleItems);
		}


		/**
		 * Inflates a row only when there is no view to recycle and caches its child views in a
		 * ViewHolder tag. Each call then binds the icon, label, package, date and lock state of
		 * the row at this position.
		 */
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_app, viewGroup, false);
				viewHolder.icon = view.findViewById(R.id.list_app_image);
				viewHolder.nameView = view.findViewById(R.id.list_app_name);
				viewHolder.packageView = view.findViewById(R.id.list_app_package_name);
				viewHolder.dateView = view.findViewById(R.id.list_app_date);
				viewHolder.checkBox = view.findViewById(R.id.list_app_check);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			AppInfo appInfo = this.visibleItems.get(position);
			if (appInfo.icon != null) {
				viewHolder.icon.setImageDrawable(appInfo.icon);
			}
			viewHolder.nameView.setText(appInfo.appName);
			viewHolder.packageView.setText(appInfo.packageName);
			viewHolder.dateView.setText(appInfo.installDate);
			viewHolder.checkBox.setChecked(appInfo.locked);
			return view;
		}

	}
	/**
	 * Holds a row's child views so getView can skip findViewById calls on recycled rows.
	 */
	public class ViewHolder {
		public ImageView icon;
		public TextView nameView;
		public TextView packageView;
		public TextView dateView;
		public CheckBox checkBox;

		public ViewHolder() {
		}
	}

	/**
	 * Exits only on a second back press within 2000 ms of the first.
	 */
	public class BackPressHandler {
		public Activity activity;
		public Toast exitToast;
		public long lastBackTime = 0;

		public BackPressHandler(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Trace: with lastBackTime at 0, the first press has currentTime greater than 2000, so it
		 * records the time and shows the toast. A press 1500 ms later fails the first test and
		 * finishes the activity. A press 2500 ms later shows the toast again and restarts the
		 * window.
		 */
		public void handleBackPress() {
			long currentTime = System.currentTimeMillis();
			long quitTime = lastBackTime + 2000;
			long now = System.currentTimeMillis();

			if (currentTime > quitTime) {
				lastBackTime = now;
				showExitToast();
				return;
			}
			// Reaching here always follows an earlier press that went through showExitToast,
			// because lastBackTime starts at 0, so exitToast is set when it is cancelled.
			if (now <= lastBackTime + 2000) {
				activity.finish();
				exitToast.cancel();
			}
		}

		/**
		 * Keeps a reference to the toast so handleBackPress can cancel it when the activity
		 * finishes.
		 */
		public final void showExitToast() {
			exitToast = Toast.makeText(activity, MainActivity.this.getString(R.string.finish_text), Toast.LENGTH_SHORT);
			exitToast.show();
		}

	}
}
