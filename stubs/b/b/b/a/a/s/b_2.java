// Stand-in for the ads SDK's initialisation status.
package b.b.b.a.a.s;

public final class b_2 {
}
