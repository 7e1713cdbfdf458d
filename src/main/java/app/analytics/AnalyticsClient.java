/*
 * Thin wrapper that holds one i0 object and forwards every call to one of its methods, passing
 * arguments through and returning the result unchanged. The two static factories get an i0 from
 * i0.a(...) and call a() on it to produce the client, so callers never build the delegate
 * themselves. No method checks its arguments or keeps state of its own, so behaviour on null or
 * bad input is whatever the delegate does.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import b.b.b.a.f.d.i0;

import java.util.List;
import java.util.Map;

public class AnalyticsClient
{
    /**
     * Public and final: set once by the constructor, and a null value makes every method below
     * throw NullPointerException.
     */
    public final i0 analytics;

    public AnalyticsClient(i0 analytics)
    {
        this.analytics = analytics;
    }

    public static AnalyticsClient getInstance(Context context)
    {
        return i0.a(context).a();
    }

    public static AnalyticsClient createInstance(Context context, String gmpAppId, String origin, String name, Bundle defaultParameters)
    {
        return i0.a(context, gmpAppId, origin, name, defaultParameters).a();
    }

    public long getSessionTimestamp()
    {
        return this.analytics.d();
    }

    public List<Bundle> getConditionalUserProperties(String origin, String name)
    {
        return this.analytics.a(origin, name);
    }
    public Map<String, Object> getUserProperties(String origin, String name, boolean force) {
        return this.analytics.a(origin, name, force);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        analytics.a(activity, screenName, screenClass);
    }

    /**
     * Shares the two-argument a(Bundle, boolean) call with getDefaultEventParameters; this one
     * passes false and the getter passes true.
     */
    public void setDefaultEventParameters(Bundle params) {
        this.analytics.a(params,false);
    }

    public void clearUserProperty(String name)
    {
        this.analytics.a(name);
    }
    public void logEvent(String origin, String name, Bundle params)
    {
        this.analytics.b(origin, name, params);
    }

    public void setUserProperty(String origin, String name, Object value)
    {
        this.analytics.a(origin, name, value);
    }
    public Bundle getDefaultEventParameters(Bundle bundle) {
        return this.analytics.a(bundle,true);
    }

    public String getAppInstanceId() {
        return this.analytics.g();
    }

    public void setUserId(String id) {
        analytics.b(id);
    }

    /**
     * Calls a(origin, name, params), whereas logEvent calls b with the same arguments.
     */
    public void logEventSafely(String origin, String name, Bundle params) {
        analytics.a(origin, name, params);
    }

    public int getMaxUserProperties(String appId) {
        return analytics.c(appId);
    }

    public String getGmpAppId() {
        return this.analytics.c();
    }

    public void setConsentSettings(Bundle consentSettings) {
        analytics.a(consentSettings);
    }

    public String getCurrentScreenName() {
        return this.analytics.f();
    }

    public String getCurrentScreenClass() {
        return this.analytics.e();
    }

    public String getAppId() {
        return this.analytics.b();
    }
}
