/*
 * Walks the app's start-up the way the launcher would: builds the manifest's launch activity, then
 * each activity it starts, and returns the last one. describe lists the visible texts of that
 * screen plus the message of any showing dialog. The test prints that description and expects the
 * chain to end on LoginActivity.
 */
package com.SelviTec.AppProtection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: runs the app as Android would and prints the screen that ends up on top. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** Starts the launcher activity of the manifest, then each activity that it starts in turn. */
    public static Activity start() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Null when the manifest has no launcher entry; the loop is then skipped and start returns
        // null.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        while (intent != null && intent.getComponent() != null) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(type, intent).setup().get();
            // Takes the next queued start intent; the loop ends when none was started.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return top;
    }

    /** The texts that the activity and its open dialog show. */
    public static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder(activity.getClass().getSimpleName()).append(":");
        collect(activity.getWindow().getDecorView(), screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("\nDialog: ").append(shadowOf(dialog).getMessage());
        }
        return screen.toString();
    }

    private static void collect(View view, StringBuilder screen) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextViews with no text add nothing.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            screen.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), screen);
        }
    }

    @Test
    public void launcherWithNoPinEndsOnPinSetUp() throws Exception {
        Activity top = start();
        System.out.println(describe(top));
        assertTrue(top instanceof LoginActivity);
    }
}
