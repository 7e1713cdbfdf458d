// Stand-in for the analytics SDK's client behind app.analytics.AnalyticsClient. There is no
// analytics server here: it keeps in memory what it is told, and answers from that and from the
// context and arguments it was created with.
package b.b.b.a.f.d;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.analytics.AnalyticsClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class i0 {
    /** How many user properties an app may set. */
    public static final int MAX_USER_PROPERTIES = 25;

    public static i0 instance;

    public final Context context;
    public final String gmpAppId;
    public final String appInstanceId = UUID.randomUUID().toString();
    public final long sessionTimestamp = System.currentTimeMillis();
    /** Each logged event: its origin, name and params, the default parameters included. */
    public final List<Bundle> events = new ArrayList<>();
    public final Map<String, Object> userProperties = new LinkedHashMap<>();
    public final Map<String, String> userPropertyOrigins = new LinkedHashMap<>();
    public final Bundle defaultParameters = new Bundle();
    public final Bundle consent = new Bundle();
    public String userId;
    public String screenName;
    public String screenClass;

    public i0(Context context, String gmpAppId, Bundle defaultParameters) {
        this.context = context;
        this.gmpAppId = gmpAppId;
        if (defaultParameters != null) this.defaultParameters.putAll(defaultParameters);
    }

    public static synchronized i0 a(Context context) {
        if (instance == null) instance = new i0(context, null, null);
        return instance;
    }

    public static i0 a(Context context, String gmpAppId, String origin, String name, Bundle defaultParameters) {
        return new i0(context, gmpAppId, defaultParameters);
    }

    public AnalyticsClient a() {
        return new AnalyticsClient(this);
    }

    public long d() {
        return sessionTimestamp;
    }

    public String g() {
        return appInstanceId;
    }

    public String b() {
        return context.getPackageName();
    }

    public String c() {
        return gmpAppId;
    }

    public int c(String appId) {
        return MAX_USER_PROPERTIES;
    }

    /** Logs an event. */
    public synchronized void b(String origin, String name, Bundle params) {
        Bundle event = new Bundle();
        event.putString("origin", origin);
        event.putString("name", name);
        event.putBundle("params", a(params, true));
        events.add(event);
    }

    /** Logs an event, as b(origin, name, params) does. */
    public void a(String origin, String name, Bundle params) {
        b(origin, name, params);
    }

    /** Sets a user property. */
    public synchronized void a(String origin, String name, Object value) {
        userProperties.put(name, value);
        userPropertyOrigins.put(name, origin);
    }

    /** Clears a user property. */
    public synchronized void a(String name) {
        userProperties.remove(name);
        userPropertyOrigins.remove(name);
    }

    /** The user properties of the origin (any, where null) whose names start with the prefix. */
    public synchronized Map<String, Object> a(String origin, String namePrefix, boolean force) {
        Map<String, Object> found = new LinkedHashMap<>();
        for (Map.Entry<String, Object> property : userProperties.entrySet()) {
            if ((origin == null || origin.equals(userPropertyOrigins.get(property.getKey())))
                    && (namePrefix == null || property.getKey().startsWith(namePrefix))) {
                found.put(property.getKey(), property.getValue());
            }
        }
        return found;
    }

    /** The properties of a(origin, namePrefix, false), each as a Bundle of origin, name and value. */
    public synchronized List<Bundle> a(String origin, String namePrefix) {
        List<Bundle> found = new ArrayList<>();
        for (Map.Entry<String, Object> property : a(origin, namePrefix, false).entrySet()) {
            Bundle bundle = new Bundle();
            bundle.putString("origin", userPropertyOrigins.get(property.getKey()));
            bundle.putString("name", property.getKey());
            bundle.putString("value", String.valueOf(property.getValue()));
            found.add(bundle);
        }
        return found;
    }

    public synchronized void a(Activity activity, String screenName, String screenClass) {
        this.screenName = screenName;
        this.screenClass = screenClass != null ? screenClass : activity.getClass().getSimpleName();
    }

    public String f() {
        return screenName;
    }

    public String e() {
        return screenClass;
    }

    /** With get, the default parameters with the given ones added; else sets them. */
    public synchronized Bundle a(Bundle params, boolean get) {
        if (!get) {
            defaultParameters.clear();
            if (params != null) defaultParameters.putAll(params);
            return null;
        }
        Bundle merged = new Bundle(defaultParameters);
        if (params != null) merged.putAll(params);
        return merged;
    }

    /** Sets the user id. */
    public void b(String id) {
        userId = id;
    }

    /** Sets consent, kind by kind. */
    public synchronized void a(Bundle consentSettings) {
        consent.putAll(consentSettings);
    }
}
