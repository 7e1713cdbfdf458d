/*
 * Exercises the Setting screen and the boot receiver under Robolectric. Effects are checked
 * through the "MyPrefsFile" preferences, the latest dialog, the application's next started
 * activity or service, and the MyApp instance. The boot test sends a real broadcast and fills the
 * app lock database, so a service start depends both on the "RunBoot" flag and on at least one
 * locked app.
 */
package com.SelviTec.AppProtection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import app.lock.AppLockDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

    private Intent nextStarted() {
        // Each call removes the entry it returns, so a check sees only what the latest click
        // started, and null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void setPasswordOpensThePinSetUp() {
        Robolectric.setupActivity(Setting.class).findViewById(R.id.setting_set_password).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void lockTimeoutChoiceIsStoredShownAndApplied() {
        // "Time" holds an index into the timeout choices, not seconds: index 2 shows "1 minute",
        // and index 4 shows "5 minutes" and sets 300 seconds on MyApp.
        prefs.edit().putInt("Time", 2).commit();
        Setting screen = Robolectric.setupActivity(Setting.class);
        assertEquals("1 minute", screen.timeoutText.getText().toString());
        screen.findViewById(R.id.setting_lock_timeout).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_popup);
        // The popup lists nine choices with the stored index checked.
        assertEquals(9, choices.getCount());
        assertEquals(2, choices.getCheckedItemPosition());
        // A null view is enough here; only the position, 4, is checked for the stored and
        // displayed result.
        choices.performItemClick(null, 4, 0);
        assertEquals(4, prefs.getInt("Time", 0));
        assertEquals("5 minutes", screen.timeoutText.getText().toString());
        assertEquals(300, ((MyApp) app).timeoutSeconds);
    }

    @Test
    public void runAtBootRowFlipsTheSetting() {
        Setting screen = Robolectric.setupActivity(Setting.class);
        // With no stored value the check already shows on, so an unset "RunBoot" counts as on.
        assertEquals(R.drawable.btn_custom_check_on, shadowOf(screen.runBootCheck.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.r_layout_setting_run_boot).performClick();
        assertFalse(prefs.getBoolean("RunBoot", true));
        assertEquals(R.drawable.btn_custom_check_off, shadowOf(screen.runBootCheck.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.r_layout_setting_run_boot).performClick();
        assertTrue(prefs.getBoolean("RunBoot", false));
    }

    @Test
    public void shareRateMoreAppsAndBack() {
        Setting screen = Robolectric.setupActivity(Setting.class);
        screen.findViewById(R.id.setting_share).performClick();
        // Share goes out as a chooser that wraps the text intent in EXTRA_INTENT; the text is
        // share_text followed by the app link.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(app.getString(R.string.share_text) + app.getString(R.string.applink_text), share.getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.setting_star).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The rate dialog's OK button only dismisses it and starts nothing; the other button opens
        // the app link.
        rate.findViewById(R.id.dlg_okbutton).performClick();
        assertFalse(rate.isShowing());
        assertNull(nextStarted());
        screen.findViewById(R.id.setting_star).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_anybutton).performClick();
        assertEquals(app.getString(R.string.applink_text), nextStarted().getDataString());
        screen.findViewById(R.id.setting_more_app).performClick();
        assertEquals(app.getString(R.string.consolelink_text), nextStarted().getDataString());
        screen.findViewById(R.id.setting_btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    private Intent boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so it is idled before the started service
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheLockServiceOnlyWhenOnAndAnAppIsLocked() {
        // With an empty lock list, boot starts nothing even though "RunBoot" is unset.
        assertNull(boot());
        AppLockDatabase db = new AppLockDatabase(app);
        db.insertApp("Mail", "com.example.mail");
        db.close();
        assertEquals(ServiceClass.class.getName(), boot().getComponent().getClassName());
        // With an app still locked, turning "RunBoot" off stops the service start again.
        prefs.edit().putBoolean("RunBoot", false).commit();
        assertNull(boot());
    }
}
