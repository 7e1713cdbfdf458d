/*
 * Runs as a foreground service that polls once a second for the app in the foreground and shows
 * LockPasswordActivity when that app is on the locked list in AppLockDatabase. onStartCommand
 * loads the timeout choice into the shared MyApp, posts an ongoing notification, opens the
 * database and replaces any earlier Timer. Each tick finds the top package from UsageStatsManager
 * events on Lollipop and later, or from the running tasks before that. It then compares the
 * package with lastPackage to decide whether a new app came forward. A matching package either has
 * its last date refreshed, when isLocked returns true, or triggers the password screen.
 */
package com.SelviTec.AppProtection;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.lock.AppLockDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ServiceClass extends Service {
	/**
	 * Static. It is assigned in onStartCommand and read on the timer thread for timeoutSeconds,
	 * which Setting also writes when the user picks a new timeout.
	 */
	public static MyApp app;
	public Timer timer;
	public ActivityManager activityManager = null;
	/**
	 * Holds the top package from the previous tick. Because it starts empty, the first tick always
	 * counts as a change.
	 */
	public String lastPackage = "";

	public AppLockDatabase mDBHelper = null;

	public ServiceClass() {
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(),"Click", Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDBHelper != null) mDBHelper.close();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}

	/**
	 * 서비스 실행 함수
	 */

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		app = (MyApp)getApplication();
		// Reads the index that Setting stores under "Time"; it is 0 when never set.
		int timeoutChoice = getApplicationContext().getSharedPreferences("MyPrefsFile", MODE_PRIVATE).getInt("Time", 0);
		app.timeoutSeconds = app.getTimeoutSeconds(timeoutChoice);

		Intent notificationIntent = new Intent(this, PasswordActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this,0, notificationIntent, 0);
		NotificationCompat.Builder builder;

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("channel_id",getText(R.string.app_name),NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(channel);

			builder = new NotificationCompat.Builder(this, "channel_id");
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(getText(R.string.app_name));
			builder.setContentText(getText(R.string.app_name));

		}else {
			builder = new NotificationCompat.Builder(this);
			builder.setContentIntent(pendingIntent);
			builder.setContentTitle(getText(R.string.app_name));
		}
		builder.setSmallIcon(R.drawable.icon_applock);
		builder.setPriority(Notification.PRIORITY_MIN);
		builder.setOngoing(true);
		Notification notification = builder.build();
		// Uses startId as the notification id while promoting the service to the foreground.
		startForeground(startId, notification);

		// Cancelling the old timer before creating a new one stops repeated start commands from
		// running several polling loops at once.
		if (timer != null) timer.cancel();
		// The database helper is created once and reused across later start commands; onDestroy
		// closes it.
		if (mDBHelper == null) mDBHelper = new AppLockDatabase(this);
		activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);

		//위 코드는 서비스를 시작할 때 변수들을 초기화하는 것입니다.

		timer = new Timer();
		// Runs on the Timer's own background thread, first immediately and then every 1000 ms.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Kept as the top package whenever no resume event or running task is found.
				String topPackageName = "com.SelviTec.AppProtection";
				List<String> packages = new ArrayList<String>();
				packages = mDBHelper.getPackageNames();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					UsageStatsManager usm = (UsageStatsManager)getSystemService(Context.USAGE_STATS_SERVICE);
					long time = System.currentTimeMillis();
					LongSparseArray<String> mForegroundEvent = new LongSparseArray<>();
					// Looks back 1000*1000 ms, about 16.7 minutes. An app resumed earlier than
					// that, with no resume since, leaves the default name in place.
					UsageEvents usageEvents = usm.queryEvents(time - 1000*1000, time);

					long lastEventTime = 0;
					while(usageEvents.hasNextEvent()) {
						UsageEvents.Event e = new UsageEvents.Event();
						usageEvents.getNextEvent(e);
						if(isForegroundEvent(e)){
							// Events are keyed by timestamp, so when two resumes share a
							// timestamp, the package read later replaces the earlier one.
							mForegroundEvent.put(e.getTimeStamp(), e.getPackageName());
							if(e.getTimeStamp() > lastEventTime){
								lastEventTime= e.getTimeStamp();
							}
						}
					}
					if( mForegroundEvent.size() != 0 ) {
						// The newest resume names the top app. For example, resumes of A at t=100
						// and B at t=250 give lastEventTime 250 and topPackageName B.
						topPackageName = mForegroundEvent.get(lastEventTime);
					}

				}
				else{
					// On older releases, the top activity of the first running task is used
					// instead.
					@SuppressWarnings("deprecation") List< ActivityManager.RunningTaskInfo > taskInfo = activityManager.getRunningTasks(1);
					if(!taskInfo.isEmpty()) {
						topPackageName = taskInfo.get(0).topActivity.getPackageName();
					}
				}

				//1️⃣ topPackage 가 직전 탑의 이름과 같지 않으면 아래 2️⃣~7️⃣을 실행함.
				if( !topPackageName.equals(getLastPackage()) ) {
					//2️⃣ 잠긴 패키지 리스트를 돌면서 topPackage가 잠긴 리스트에 포함되는지 확인함.
					for( int i=0; i<packages.size(); i++)
					{
						//3️⃣ 최상위에 있는 프로세스가 잠금 리스트에 포함되면

						if( topPackageName.equals(packages.get(i)) ) {
							// In this branch the password screen is launched only on the tick
							// where the app first comes forward; later ticks on the same app go
							// through the else branch below.
							if( mDBHelper.isLocked( topPackageName ) == true ){
								//잠겨있으면 라스트데이트 갱신
								mDBHelper.updateLastDate(topPackageName);
							} else {
								//잠기지 않았으면 액티비티 띄워줌.
								final Intent intent = new Intent(getApplicationContext(),LockPasswordActivity.class);
								// NEW_TASK is required because the activity is started from a
								// Service context.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("Package", topPackageName);
								// setPackage limits intent resolution to this app's own
								// components.
								intent.setPackage("com.SelviTec.AppProtection");
								startActivity(intent);
							}
						}
					}
					//7️⃣ 마지막 패키지를 현재 최상위 패키지로 바꾼다
					mDBHelper.unlockExpired(app.timeoutSeconds);
					// Recorded after the scan, so the next tick with the same app takes the repeat
					// branch.
					setLastPackage(topPackageName);
				}

				else {

					// The same app is still on top. On Lollipop and later, a package for which
					// isLocked stays false gets the password screen launched again on each tick.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						boolean flag = false;
						for (int i = 0; i < packages.size(); i++) {
							if (topPackageName.equals(packages.get(i))) {
								if (mDBHelper.isLocked(topPackageName) == true) {
									//잠겨있으면 라스트데이트 갱신
									mDBHelper.updateLastDate(topPackageName);
									// flag marks a refreshed top app, which skips the
									// unlockExpired call after the loop for this tick.
									flag = true;
								} else {
									//잠기지 않았으면 액티비티 띄워줌.
									final Intent intent = new Intent(getApplicationContext(), LockPasswordActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("Package", topPackageName);
									intent.setPackage("com.SelviTec.AppProtection");
									startActivity(intent);
									// flag stays false on this path, so unlockExpired runs again
									// after the loop as well.
									mDBHelper.unlockExpired(app.timeoutSeconds);
								}
							}
						}
						if (!flag) {
							mDBHelper.unlockExpired(app.timeoutSeconds);
						}
					} else {
						// Before Lollipop, repeat ticks only refresh dates; they never launch the
						// screen or call unlockExpired.
						for (int i = 0; i < packages.size(); i++) {
							if (topPackageName.equals(packages.get(i))) {

								if (mDBHelper.isLocked(topPackageName) == true) {
									//잠겨있으면 라스트데이트 갱신
									mDBHelper.updateLastDate(topPackageName);
								}
							}
						}
					}
				}
			}
		}, 0, 1000L);
		// START_STICKY_COMPATIBILITY lets the system restart the service after it is killed,
		// without promising another onStartCommand call.
		return Service.START_STICKY_COMPATIBILITY;
	}

	/**
	 * GET, SET Method
	 */

	private String getLastPackage() {
		return lastPackage;
	}

	/**
	 * Returns the value it assigns; the caller ignores it.
	 */
	private String setLastPackage(String topPackageName) {
		return lastPackage = topPackageName;
	}

	/**
	 *
	 * @param event
	 * @return 이벤트타입이 Resumed 혹은 Foreground라면 true
	 */

	public static boolean isForegroundEvent(UsageEvents.Event event){
		// Delegates to isResumedEvent, so only ACTIVITY_RESUMED events count as foreground here.
		return isResumedEvent(event);
	}

	public static boolean isResumedEvent(UsageEvents.Event event) {
		// A null event counts as not resumed.
		if( event == null ) return false;
		return event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED;
	}
}
