/*
 * Drives ServiceClass, LockPasswordActivity and AppLockDatabase against the database opened in
 * setUp. Foreground apps are faked with usage events, and because the service acts on its own
 * timer thread, checks on its effects poll through waitFor. Stamps are read and written directly
 * in LockAppList through SQL.
 */
package com.SelviTec.AppProtection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.lock.AppLockDatabase;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private Application app;
    private AppLockDatabase db;
    private ServiceController<ServiceClass> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new AppLockDatabase(app);
    }

    @After
    public void tearDown() {
        // The service is destroyed before the database closes; tests that never start one leave it
        // null.
        if (service != null) service.destroy();
        db.close();
    }

    private void bringToFront(String packageName) {
        // A resumed-activity event stamped now is how these tests put a package in front for the
        // service.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setEventType(UsageEvents.Event.ACTIVITY_RESUMED).setTimeStamp(System.currentTimeMillis()).setPackage(packageName).build());
    }

    private void startService() {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        service = Robolectric.buildService(ServiceClass.class).create().startCommand(0, 1);
    }

    private String stamp(String packageName) {
        // The package must already have a row; its LastDateUpdate is returned as the stored text.
        try (Cursor cursor = db.getReadableDatabase().rawQuery("SELECT LastDateUpdate FROM LockAppList WHERE PackageName = ?", new String[]{packageName})) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private void setStamp(String packageName, int secondsAgo) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, -secondsAgo);
        // Formatted with db.dateFormat; secondsAgo 150 stores the time two and a half minutes
        // before now.
        db.getWritableDatabase().execSQL("UPDATE LockAppList SET LastDateUpdate = ? WHERE PackageName = ?", new Object[]{db.dateFormat.format(cal.getTime()), packageName});
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // Up to 60 more checks 50 ms apart, about three seconds, before asserting.
        for (int i = 0; i < 60 && !met; i++) {
            Thread.sleep(50);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    @Test
    public void lockedAppInFrontRaisesLockScreen() throws Exception {
        db.insertApp("Mail", "com.example.mail");
        bringToFront("com.example.mail");
        startService();
        assertEquals(app.getString(R.string.app_name), shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.title"));
        Intent[] started = new Intent[1];
        // The one-element array carries the captured intent out of the lambda, whose locals must
        // be effectively final.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LockPasswordActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("com.example.mail", started[0].getStringExtra("Package"));
        java.util.Timer first = service.get().timer;
        // A second start command must replace the timer and raise the lock screen again.
        service.startCommand(0, 2);
        waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        try {
            // java.util.Timer.schedule throws IllegalStateException once the timer is canceled, so
            // reaching fail means the first timer was left running.
            first.schedule(new java.util.TimerTask() { public void run() { } }, 0);
            org.junit.Assert.fail("the first start's timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void appUnlockedByPinStaysOpenAndItsStampIsRefreshed() throws Exception {
        db.insertApp("Mail", "com.example.mail");
        // With its lock state true and the app in front, the service must refresh the stamp and
        // start no lock screen.
        db.setLockState("com.example.mail", true);
        String old = stamp("com.example.mail");
        bringToFront("com.example.mail");
        startService();
        waitFor(() -> !stamp("com.example.mail").equals(old));
        assertTrue(db.isLocked("com.example.mail"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unlockedAppsRelockOnceTheChosenTimeoutHasRunOut() throws Exception {
        // Time 3 gives a 180 second timeout (3 × 60): Mail, stamped 150 s ago, stays true, while
        // Maps, 200 s ago, turns false; the browser in front has no row.
        app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putInt("Time", 3).commit();
        db.insertApp("Mail", "com.example.mail");
        db.insertApp("Maps", "com.example.maps");
        db.setLockState("com.example.mail", true);
        db.setLockState("com.example.maps", true);
        setStamp("com.example.mail", 150);
        setStamp("com.example.maps", 200);
        bringToFront("com.example.browser");
        startService();
        waitFor(() -> !db.isLocked("com.example.maps"));
        assertTrue(db.isLocked("com.example.mail"));
        assertEquals(180, ServiceClass.app.timeoutSeconds);
    }

    private LockPasswordActivity lockScreen(String packageName) {
        app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("password", "1234").commit();
        // Package names the app whose row supplies the lock screen's title.
        Intent intent = new Intent(app, LockPasswordActivity.class).putExtra("Package", packageName);
        return Robolectric.buildActivity(LockPasswordActivity.class, intent).setup().get();
    }

    private static void press(LockPasswordActivity screen, int... keys) {
        for (int key : keys) screen.findViewById(key).performClick();
    }

    @Test
    public void rightPinOnTheLockScreenLetsTheUserIn() {
        db.insertApp("Mail", "com.example.mail");
        LockPasswordActivity screen = lockScreen("com.example.mail");
        assertEquals("Mail", screen.appNameView.getText().toString());
        assertEquals(android.view.View.GONE, screen.adView.getVisibility());
        // Typing the four stored digits finishes the screen and sets the app's lock state.
        press(screen, R.id.relative_1, R.id.relative_2, R.id.relative_3, R.id.relative_4);
        assertTrue(screen.isFinishing());
        assertTrue(db.isLocked("com.example.mail"));
    }

    @Test
    public void wrongPinIsRefusedAndBackGoesHome() {
        // An unknown package has no row, so the title falls back to the app's own name.
        LockPasswordActivity screen = lockScreen("com.example.unknown");
        assertEquals(app.getString(R.string.app_name), screen.appNameView.getText().toString());
        // Delete removes the last digit, leaving "9".
        press(screen, R.id.relative_9, R.id.relative_8, R.id.relative_delete);
        assertEquals("9", screen.passwordView.getText().toString());
        press(screen, R.id.relative_ok);
        assertEquals(app.getString(R.string.login_fail_text), ShadowToast.getTextOfLatestToast());
        // A wrong PIN shows the failure toast, clears the entry and keeps the screen open.
        assertEquals("", screen.passwordView.getText().toString());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        // Back leaves for the home screen instead of returning to the app.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void lockTableRules() {
        // With no row, updateLastDate reports 0 rows and getAppName returns an empty string.
        assertEquals(0, db.updateLastDate("com.example.mail"));
        assertEquals("", db.getAppName("com.example.mail"));
        db.insertApp("Mail", "com.example.mail");
        db.insertApp("Mail", "com.example.mail");
        db.insertApp("Maps", "com.example.maps");
        // Inserting the same package twice gives two rows, both stamped here.
        assertEquals(2, db.updateLastDate("com.example.mail"));
        assertFalse(db.isLocked("com.example.mail"));
        db.setLockState("com.example.mail", true);
        assertTrue(db.isLocked("com.example.mail"));
        assertEquals("Mail", db.getAppName("com.example.mail"));
        // Just stamped by updateLastDate, the row keeps its lock state after unlockExpired(60).
        db.unlockExpired(60);
        assertTrue(db.isLocked("com.example.mail"));
        db.removeApp("com.example.mail");
        // removeApp drops every row for the package, and isLocked then reports false.
        assertEquals(java.util.Arrays.asList("com.example.maps"), db.getPackageNames());
        assertFalse(db.isLocked("com.example.mail"));
    }
}
