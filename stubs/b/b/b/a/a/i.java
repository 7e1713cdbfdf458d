// Stand-in for the ads SDK's entry point. There is nothing to set up here, so initialising calls
// the listener back at once.
package b.b.b.a.a;

import android.content.Context;

import b.b.b.a.a.s.b_2;
import b.b.b.a.a.s.c;

public final class i {
    public static void a(Context context, c listener) {
        listener.a(new b_2());
    }
}
