/*
 * Exercises the task helpers, the analytics client and the listener calls reached through
 * AbstractAdViewAdapter, under Robolectric. Task tests hand callAsync and continueWith an executor
 * that only queues runnables, then run them one at a time to check what each step completes. Ad
 * tests install a recording proxy on the adapter and compare the calls it sees.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Bundle;

import app.analytics.AnalyticsClient;
import app.tasks.Task;
import app.tasks.TaskImpl;
import app.tasks.TaskRuntimeException;
import app.tasks.Tasks;

import b.b.a.d.h;
import b.b.a.d.i;
import b.b.b.a.a.u.v;

import com.google.ads.mediation.AbstractAdViewAdapter;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final List<Runnable> queue = new ArrayList<>();
    /**
     * Only appends to queue, so nothing runs until a test removes and runs an entry, in insertion
     * order.
     */
    private final Executor executor = queue::add;

    /**
     * Returns the cause of the TaskRuntimeException that getResult throws; a normal result fails
     * the test, and other exceptions such as CancellationException propagate unchanged.
     */
    private static Throwable failureOf(Task<?> task) {
        try {
            task.getResult();
        } catch (TaskRuntimeException e) {
            return e.getCause();
        }
        throw new AssertionError("the task did not fail");
    }

    @Test
    public void callAsyncAndContinueWithRunOnTheirExecutors() {
        Task<Integer> task = Tasks.callAsync(executor, () -> 21);
        Task<Integer> doubled = task.continueWith(executor, t -> t.getResult() * 2);
        // callAsync has only queued its callable, so the task is not complete yet.
        assertFalse(task.isComplete());
        queue.remove(0).run();
        assertEquals(21, (int) task.getResult());
        // Running the callable completed the task, whose flush queued the continuation's runner as
        // the sole entry.
        assertEquals(1, queue.size());
        queue.remove(0).run();
        assertEquals(42, (int) doubled.getResult());
        // Added after completion, so continueWith flushes at once and the runner is queued
        // immediately instead of waiting for a setter.
        Task<String> late = task.continueWith(executor, t -> "late " + t.getResult());
        queue.remove(0).run();
        assertEquals("late 21", late.getResult());
    }

    @Test
    public void failuresReachTheNextTaskUnwrapped() {
        IOException broken = new IOException("broken");
        Task<Integer> task = Tasks.callAsync(executor, () -> { throw broken; });
        // Task::getResult rethrows the failure wrapped in TaskRuntimeException; the assertions
        // below require next to hold the original IOException, not the wrapper.
        Task<Integer> next = task.continueWith(executor, Task::getResult);
        IllegalStateException refused = new IllegalStateException("refused");
        Task<Integer> thrown = task.continueWith(executor, t -> { throw refused; });
        while (!queue.isEmpty()) queue.remove(0).run();
        assertSame(broken, failureOf(task));
        assertSame(broken, failureOf(next));
        assertSame(refused, failureOf(thrown));
    }

    @Test
    public void aCanceledTaskCancelsItsContinuation() {
        TaskImpl<String> task = new TaskImpl<>();
        List<String> ran = new ArrayList<>();
        // Runnable::run executes inline, so any continuation would run inside setCanceled.
        Task<String> next = task.continueWith(Runnable::run, t -> { ran.add("continuation"); return "x"; });
        task.setCanceled();
        // Canceling passes on to the next task without running the continuation body.
        assertTrue(next.isCanceled());
        assertTrue(ran.isEmpty());
    }

    @Test
    public void nullExecutorOrCallableFailsWithItsMessage() {
        // Each row holds an executor, a callable, and the NullPointerException message expected
        // when one of them is null.
        for (Object[] call : new Object[][]{{null, (java.util.concurrent.Callable<String>) () -> "x", "Executor must not be null"}, {executor, null, "Callback must not be null"}}) {
            try {
                Tasks.callAsync((Executor) call[0], (java.util.concurrent.Callable<?>) call[1]);
                // fail throws AssertionError, which the NullPointerException handler does not
                // catch.
                fail();
            } catch (NullPointerException e) {
                assertEquals(call[2], e.getMessage());
            }
        }
    }

    @Test
    public void analyticsClientKeepsWhatItIsTold() {
        // getInstance yields the same analytics object on repeated calls.
        assertSame(AnalyticsClient.getInstance(RuntimeEnvironment.getApplication()).analytics, AnalyticsClient.getInstance(RuntimeEnvironment.getApplication()).analytics);
        Bundle defaults = new Bundle();
        defaults.putString("theme", "dark");
        AnalyticsClient client = AnalyticsClient.createInstance(RuntimeEnvironment.getApplication(), "1:42:android:app", "app", "start", defaults);
        Bundle params = new Bundle();
        params.putString("package", "com.example.mail");
        client.logEvent("app", "app_locked", params);
        Bundle event = client.analytics.events.get(0);
        assertEquals("app_locked", event.getString("name"));
        // The logged params merge the defaults given to createInstance with the event's own
        // params.
        assertEquals("dark", event.getBundle("params").getString("theme"));
        assertEquals("com.example.mail", event.getBundle("params").getString("package"));
        client.setDefaultEventParameters(params);
        // Setting defaults replaces them rather than merging, so theme disappears.
        assertNull(client.getDefaultEventParameters(null).getString("theme"));
        client.setUserProperty("app", "plan", "free");
        client.setUserProperty("other", "level", 3L);
        // Filtering by origin "app" keeps plan and drops level, which was set under "other".
        assertEquals(Collections.singletonMap("plan", "free"), client.getUserProperties("app", null, false));
        // "lev" matches level as a name prefix.
        assertEquals("level", client.getConditionalUserProperties(null, "lev").get(0).getString("name"));
        client.clearUserProperty("plan");
        assertEquals(Collections.singletonMap("level", 3L), client.getUserProperties(null, null, false));
        client.setCurrentScreen(Robolectric.setupActivity(Activity.class), "Locked apps", null);
        assertEquals("Locked apps", client.getCurrentScreenName());
        // The screen class is the activity's simple class name.
        assertEquals("Activity", client.getCurrentScreenClass());
        client.setUserId("user-7");
        Bundle consent = new Bundle();
        consent.putString("analytics_storage", "denied");
        client.setConsentSettings(consent);
        assertEquals("user-7", client.analytics.userId);
        assertEquals("denied", client.analytics.consent.getString("analytics_storage"));
        assertEquals("com.SelviTec.AppProtection", client.getAppId());
        assertEquals("1:42:android:app", client.getGmpAppId());
        assertNotNull(client.getAppInstanceId());
        assertTrue(client.getSessionTimestamp() > 0);
    }

    private static AbstractAdViewAdapter adapterRecordingInto(List<String> calls) {
        AbstractAdViewAdapter adapter = new AbstractAdViewAdapter() {};
        AbstractAdViewAdapter.zza(adapter, (v) Proxy.newProxyInstance(v.class.getClassLoader(), new Class<?>[]{v.class}, (proxy, method, args) -> {
            // Records method name, argument count and a suffix: a Bundle's "id", nothing when the
            // first argument is the adapter itself, or "?" otherwise; a call m(adapter, x) records
            // "m2".
            calls.add(method.getName() + args.length + (args[0] instanceof Bundle ? ((Bundle) args[0]).getString("id") : args[0] == adapter ? "" : "?"));
            return null;
        }));
        return adapter;
    }

    @Test
    public void adCallbacksReachTheAdaptersListener() {
        List<String> calls = new ArrayList<>();
        AbstractAdViewAdapter adapter = adapterRecordingInto(calls);
        h forwarder = new h(adapter);
        forwarder.k();
        forwarder.a(3);
        forwarder.j();
        forwarder.Z();
        forwarder.a(new b.b.b.a.a.w.b_2());
        forwarder.a0();
        forwarder.e0();
        forwarder.X();
        // The calls on h must produce exactly these entries, in this order.
        assertEquals(Arrays.asList("a1", "a2", "e1", "b1", "a2", "d1", "f1", "g1"), calls);
        // The test expects the adapter's v to be cleared once this sequence has run.
        assertNull(AbstractAdViewAdapter.zza(adapter));
    }

    @Test
    public void metadataReachesTheListenerOnlyWhenBothAreThere() {
        List<String> calls = new ArrayList<>();
        AbstractAdViewAdapter adapter = adapterRecordingInto(calls);
        new i(adapter).a();
        Bundle metadata = new Bundle();
        metadata.putString("id", "banner");
        adapter.metadataSource = () -> metadata;
        new i(adapter).a();
        AbstractAdViewAdapter.zza(adapter, null);
        new i(adapter).a();
        // Only the middle call, made with both a metadata source and a proxy set, records
        // anything.
        assertEquals(Arrays.asList("a1banner"), calls);
    }
}
