// Stand-in for the ad mediation's result object.
package b.b.a;

public final class a_2 {
}
