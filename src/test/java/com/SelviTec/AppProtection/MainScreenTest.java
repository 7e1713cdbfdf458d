/*
 * Checks MainActivity against three fake launcher apps whose install days (Maps 1, Notes 2, Mail
 * 3) order differently from their names. Each test opens the screen, taps rows, buttons and back,
 * then reads the results from the static list views and adapter, the lock database, started or
 * stopped services, dialogs and toasts. Preferences in MyPrefsFile carry the sort choice and the
 * rate counter from one open to the next.
 */
package com.SelviTec.AppProtection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.lock.AppInfo;
import app.lock.AppLockDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Milliseconds per day; install times are whole days after the epoch.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    private AppLockDatabase db;

    /**
     * Registers a package and a labeled activity with a MAIN/LAUNCHER filter, matching the
     * launcher apps the list shows.
     */
    private void install(String packageName, String label, long installTime) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, launcher);
    }

    @Before
    public void setUp() throws Exception {
        install("com.example.mail", "Mail", 3 * DAY);
        install("com.example.maps", "Maps", 1 * DAY);
        install("com.example.notes", "Notes", 2 * DAY);
        db = new AppLockDatabase(app);
    }

    private MainActivity open() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // getVisibleItems reflects the current search filter, so names and tap work on what is on
        // screen.
        for (AppInfo info : ((MainActivity.AppListAdapter) list.getAdapter()).getVisibleItems()) names.add(info.appName);
        return names;
    }

    private static void tap(ListView list, String name) {
        // The position is the index among visible rows; a name not shown gives -1.
        list.performItemClick(null, names(list).indexOf(name), 0);
    }

    private static String text(MainActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsLauncherAppsWithEarlierLocksChecked() {
        db.insertApp("Maps", "com.example.maps");
        MainActivity screen = open();
        // Three rows: the fake apps, without this app itself.
        assertEquals(3, names(MainActivity.appListView).size());
        assertFalse(names(MainActivity.appListView).contains(app.getString(R.string.app_name)));
        assertEquals("Total : 3", text(screen, R.id.app_totalcount));
        assertEquals("Selected : 1", text(screen, R.id.app_selectedcount));
        int maps = names(MainActivity.appListView).indexOf("Maps");
        View row = MainActivity.appAdapter.getView(maps, null, MainActivity.appListView);
        assertEquals("com.example.maps", ((TextView) row.findViewById(R.id.list_app_package_name)).getText().toString());
        // The date column is toDateString of the install time, one day for Maps.
        assertEquals(screen.toDateString(DAY), ((TextView) row.findViewById(R.id.list_app_date)).getText().toString());
        assertTrue(((CheckBox) row.findViewById(R.id.list_app_check)).isChecked());
        assertEquals(View.GONE, screen.adView.getVisibility());
    }

    @Test
    public void tappingAnAppLocksItAndStartsTheServiceThenUnlocksAndStopsIt() {
        MainActivity screen = open();
        // Locking the first app starts the service and shows the locked-list button.
        tap(MainActivity.appListView, "Mail");
        assertEquals(Arrays.asList("com.example.mail"), db.getPackageNames());
        assertEquals(ServiceClass.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, screen.lockListButton.getVisibility());
        // Tapping again unlocks; with no locked app left the service is stopped and the button
        // hidden.
        tap(MainActivity.appListView, "Mail");
        assertTrue(db.getPackageNames().isEmpty());
        assertEquals(ServiceClass.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, screen.lockListButton.getVisibility());
        tap(MainActivity.appListView, "Maps");
        tap(MainActivity.appListView, "Mail");
        screen.searchInput.setText("mai");
        // The search narrows the list to Mail, so this tap unlocks it; Maps stays locked, so the
        // service is not stopped.
        tap(MainActivity.appListView, "Mail");
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void withoutUsageAccessATapAsksForItInstead() {
        // Denying the usage-stats app op makes a tap show the permission dialog instead of
        // locking.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        open();
        tap(MainActivity.appListView, "Mail");
        assertTrue(db.getPackageNames().isEmpty());
        assertEquals(app.getString(R.string.permit_dialog), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void searchFiltersByNameAndClosingShowsAllAgain() {
        MainActivity screen = open();
        screen.findViewById(R.id.main_btn_dellist).performClick();
        assertEquals(View.VISIBLE, screen.searchContainer.getVisibility());
        // Matching ignores case: "mA" keeps Mail and Maps.
        screen.searchInput.setText("mA");
        assertEquals(2, names(MainActivity.appListView).size());
        screen.findViewById(R.id.btn_clear).performClick();
        assertEquals(3, names(MainActivity.appListView).size());
        screen.searchInput.setText("note");
        // Closing the search clears its filter as well as hiding it.
        screen.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, screen.searchContainer.getVisibility());
        assertEquals(3, names(MainActivity.appListView).size());
    }

    @Test
    public void sortChoiceReordersTheListAndIsKept() {
        open().findViewById(R.id.btn_listview_orderby).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_popup);
        // With no saved choice, entry 4 is checked.
        assertEquals(4, choices.getCheckedItemPosition());
        choices.performItemClick(null, 2, 0);
        // Entry 2 sorts by install day, oldest first: Maps (1), Notes (2), Mail (3).
        assertEquals(Arrays.asList("Maps", "Notes", "Mail"), names(MainActivity.appListView));
        open().findViewById(R.id.btn_listview_orderby).performClick();
        choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_popup);
        // A fresh screen shows the saved choice checked.
        assertEquals(2, choices.getCheckedItemPosition());
        choices.performItemClick(null, 1, 0);
        open();
        // Entry 1 gives Notes, Maps, Mail, and that order survives another open.
        assertEquals(Arrays.asList("Notes", "Maps", "Mail"), names(MainActivity.appListView));
    }

    @Test
    public void lockedListShowsOnlyLockedAppsAndClosingReloads() {
        db.insertApp("Mail", "com.example.mail");
        db.insertApp("Notes", "com.example.notes");
        MainActivity screen = open();
        screen.findViewById(R.id.btn_lock_list).performClick();
        assertEquals(View.VISIBLE, MainActivity.lockListView.getVisibility());
        assertEquals(2, names(MainActivity.lockListView).size());
        // Tapping a row in the locked list unlocks that app.
        tap(MainActivity.lockListView, "Notes");
        assertEquals(Arrays.asList("com.example.mail"), db.getPackageNames());
        screen.findViewById(R.id.btn_lock_list).performClick();
        assertEquals(View.VISIBLE, MainActivity.appListView.getVisibility());
        // Closing the locked list reloads the app list, whose selected count now reflects the
        // unlock.
        assertEquals(1, MainActivity.appAdapter.getSelectedCount());
    }

    @Test
    public void bottomMenuButtonsLieWhollyOnPhoneScreens() {
        db.insertApp("Mail", "com.example.mail");
        for (String screenSize : new String[] {"w320dp-h640dp", "w360dp-h640dp-xxhdpi"}) {
            // Two phone sizes; a new screen is opened for each.
            RuntimeEnvironment.setQualifiers(screenSize);
            MainActivity screen = open();
            for (int image = 0; image < 2; image++) {
                // Runs pending layout so widths and positions are set before measuring.
                shadowOf(Looper.getMainLooper()).idle();
                ViewGroup menu = screen.findViewById(R.id.main_downmenu1);
                for (int i = 0; i < menu.getChildCount(); i++) {
                    ImageButton button = (ImageButton) menu.getChildAt(i);
                    String where = screenSize + " " + i + ": " + button.getLeft() + ".." + button.getRight();
                    // Each button must fit inside the menu and be wide enough for its image plus
                    // padding.
                    assertTrue(where, button.getLeft() >= 0 && button.getRight() <= menu.getWidth());
                    assertTrue(where, button.getWidth() >= button.getDrawable().getIntrinsicWidth() + button.getPaddingLeft() + button.getPaddingRight());
                }
                // Toggles the locked list so the second pass measures the menu in its other state.
                screen.lockListButton.performClick();
            }
        }
    }

    @Test
    public void backClosesLockedListThenSearchThenAsksBeforeExit() {
        db.insertApp("Mail", "com.example.mail");
        MainActivity screen = open();
        screen.findViewById(R.id.btn_lock_list).performClick();
        screen.findViewById(R.id.main_btn_dellist).performClick();
        // Back closes the locked list first, then the search, then warns with a toast, and only
        // the press after that finishes.
        screen.onBackPressed();
        assertEquals(View.GONE, MainActivity.lockListView.getVisibility());
        screen.onBackPressed();
        assertEquals(View.GONE, screen.searchContainer.getVisibility());
        screen.onBackPressed();
        assertEquals(app.getString(R.string.finish_text), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ratePromptFromTheSixthStartUntilRated() {
        // With 4 stored, the next open starts no prompt and the one after starts DialogRate.
        prefs.edit().putInt("nRateCount", 4).commit();
        open();
        assertNull(shadowOf(app).getNextStartedActivity());
        open();
        assertEquals(DialogRate.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        DialogRate later = Robolectric.setupActivity(DialogRate.class);
        // The OK button resets the counter to 0 and closes the prompt.
        later.findViewById(R.id.dlg_okbutton).performClick();
        assertEquals(0, prefs.getInt("nRateCount", -1));
        assertTrue(later.isFinishing());
        // Robolectric now refuses activity starts that resolve to nothing, so the rating button's
        // start fails and its toast shows.
        shadowOf(app).checkActivities(true);
        Robolectric.setupActivity(DialogRate.class).findViewById(R.id.dlg_anybutton).performClick();
        // Choosing to rate sets bRate even though nothing could be opened.
        assertTrue(prefs.getBoolean("bRate", false));
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        prefs.edit().putInt("nRateCount", 9).commit();
        open();
        // Once bRate is set, even a high counter starts no prompt.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
