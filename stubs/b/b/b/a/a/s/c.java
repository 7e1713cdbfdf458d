// Stand-in for the ads SDK's initialisation listener.
package b.b.b.a.a.s;

public interface c {
    void a(b_2 status);
}
