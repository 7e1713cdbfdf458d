/*
 * Drives the PIN screens under Robolectric by clicking keypad views, then reads back the input
 * field, toasts, dialogs, the shared "MyPrefsFile" preferences and the next activity the
 * application was asked to start. LoginActivity is covered for setting a PIN in two steps, enter
 * and then confirm, and for asking for usage access. PasswordActivity is covered for checking a
 * stored PIN at launch. Tests that need a stored PIN write it before the activity is set up.
 */
package com.SelviTec.AppProtection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so preference values written in one test do
     * not carry into the next; the null-password check relies on this.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

    private static void press(Activity screen, int... keys) {
        // Clicks the views in the given order, so a list of ids acts like typing key by key; an id
        // missing from the layout makes findViewById return null and the click throws.
        for (int key : keys) screen.findViewById(key).performClick();
    }

    private static String input(Activity screen) {
        return ((TextView) screen.findViewById(R.id.password_input)).getText().toString();
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Gives the class name for explicit intents and the action otherwise, so one helper checks
        // both app screens and system intents; if nothing was started the intent is null and this
        // throws.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void settingAPinStoresItAndOpensTheAppList() {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        // Four digits give "1234"; btn_bottom then moves to the confirm step, swapping the set
        // button for the save button and showing the "enter again" hint.
        press(screen, R.id.relative_1, R.id.relative_2, R.id.relative_3, R.id.relative_4);
        assertEquals("1234", input(screen));
        press(screen, R.id.btn_bottom);
        assertEquals(View.VISIBLE, screen.saveButton.getVisibility());
        assertEquals(View.GONE, screen.setButton.getVisibility());
        assertEquals(app.getString(R.string.password_again), screen.hintView.getText().toString());
        press(screen, R.id.relative_1, R.id.relative_2, R.id.relative_3, R.id.relative_4, R.id.btn_bottom_save);
        assertEquals("1234", prefs.getString("password", null));
        assertTrue(prefs.getBoolean("Login_Check", false));
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void pinSetUpRefusesShortAndDifferentEntries() {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        // Three digits are refused with the error toast, and the save button stays hidden, so the
        // screen is still on the first step.
        press(screen, R.id.relative_1, R.id.relative_2, R.id.relative_3, R.id.btn_bottom);
        assertEquals(app.getString(R.string.password_error_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.saveButton.getVisibility());
        // The fifth digit is accepted and delete removes only the last one: 56789 becomes 5678, so
        // entry is not capped at four digits.
        press(screen, R.id.relative_5, R.id.relative_6, R.id.relative_7, R.id.relative_8, R.id.relative_9, R.id.relative_delete);
        assertEquals("5678", input(screen));
        // Confirming 5670 against 5678 gives a toast starting "Failed", clears the field and
        // stores no password.
        press(screen, R.id.btn_bottom, R.id.relative_5, R.id.relative_6, R.id.relative_7, R.id.relative_0, R.id.btn_bottom_save);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed"));
        assertEquals("", input(screen));
        assertNull(prefs.getString("password", null));
    }

    @Test
    public void withoutUsageAccessTheSetUpAsksForIt() {
        // Marks usage-stats access as ignored for this app's uid, so the set-up screen sees the
        // access as missing.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Robolectric.setupActivity(LoginActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permit_dialog), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog button clicks arrive through a Handler message, so the main looper is idled
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted());
    }

    @Test
    public void rightPinAtLaunchOpensTheAppList() {
        // commit writes synchronously, so the PIN is already stored when the activity is created.
        prefs.edit().putString("password", "2580").commit();
        PasswordActivity screen = Robolectric.setupActivity(PasswordActivity.class);
        // Three correct digits keep the screen open; the fourth completes the match, and the
        // screen finishes without an OK press.
        press(screen, R.id.relative_2, R.id.relative_5, R.id.relative_8);
        assertFalse(screen.isFinishing());
        press(screen, R.id.relative_0);
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void wrongPinAtLaunchIsRefusedAndBackGoesHome() {
        prefs.edit().putString("password", "2580").commit();
        PasswordActivity screen = Robolectric.setupActivity(PasswordActivity.class);
        // 1, 3, delete leaves "1", which relative_ok then submits as a wrong PIN; the fail toast
        // follows and the field is cleared.
        press(screen, R.id.relative_1, R.id.relative_3, R.id.relative_delete);
        assertEquals("1", input(screen));
        press(screen, R.id.relative_ok);
        assertEquals(app.getString(R.string.login_fail_text), ShadowToast.getTextOfLatestToast());
        assertEquals("", input(screen));
        // Back from the lock screen starts an ACTION_MAIN intent rather than returning into the
        // app.
        screen.onBackPressed();
        assertEquals(Intent.ACTION_MAIN, nextStarted());
    }
}
