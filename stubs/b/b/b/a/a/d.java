// Stand-in for the ads SDK's ad request and its builder a_2.
package b.b.b.a.a;

public final class d {
    public static final class a_2 {
        public d a() {
            return new d();
        }
    }
}
