/*
 * Holds one app's display and lock data, and provides two shared locale-aware sort orders plus a
 * shared do-nothing callback.
 */
package app.lock;

import android.graphics.drawable.Drawable;

import java.text.Collator;
import java.util.Comparator;

public class AppInfo {
    public Drawable icon = null;
    public String appName = null;
    public String packageName = null;
    public String installDate = null;
    public boolean locked = false;

    public static final Comparator<AppInfo> byNameComparator = new Comparator<AppInfo>() {
        // Default-locale Collator created once and shared by every sort that uses this comparator.
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(AppInfo lhs, AppInfo rhs) {
            return collator.compare(lhs.appName, rhs.appName);
        }
    };

    /**
     * Compares installDate as text, so dates sort chronologically only if their string form does,
     * as with a year-first format.
     */
    public static final Comparator<AppInfo> byInstallDateComparator = new Comparator<AppInfo>() {
        public final Collator collator = Collator.getInstance();
        @Override
        public int compare(AppInfo lhs, AppInfo rhs) {
            return collator.compare(lhs.installDate, rhs.installDate);
        }
    };

    public interface Callback {
        void run();
    }

    /**
     * Shared no-op Callback for callers that must pass one but have nothing to run.
     */
    public static final Callback emptyCallback = new Callback() {
        @Override
        public void run() {}
    };
}
