// Stand-in for the ads SDK's ad listener: each callback does nothing unless overridden.
package b.b.b.a.a;

public abstract class b_2 {
    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to load, with the error code. */
    public void a(int errorCode) {
    }

    /** The user left the application through the ad. */
    public void c() {
    }

    /** An ad was loaded. */
    public void d() {
    }

    /** The ad was opened. */
    public void e() {
    }
}
