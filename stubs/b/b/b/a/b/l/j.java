// Stand-in for the SDK's argument check that app.tasks.Tasks calls.
package b.b.b.a.b.l;

public final class j {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
