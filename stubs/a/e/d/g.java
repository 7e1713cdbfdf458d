// Stand-in for the support library's notification builder: b_2 builds a real
// android.app.Notification from what it is given.
package a.e.d;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public final class g {
    public static final class b_2 {
        public final Notification.Builder builder;

        public b_2(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public b_2(Context context) {
            builder = new Notification.Builder(context);
        }

        /** The intent sent when the notification is tapped. */
        public b_2 a(PendingIntent contentIntent) {
            builder.setContentIntent(contentIntent);
            return this;
        }

        /** The title. */
        public b_2 b(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** The text. */
        public b_2 a(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** The small icon. */
        public b_2 b(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public b_2 a(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Whether the notification is ongoing. */
        public b_2 a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
