// Stand-in for the ads SDK's app event.
package b.b.b.a.a.w;

public final class b_2 {
}
