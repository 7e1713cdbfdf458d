// Stand-in for the ads SDK's ad callbacks.
package b.b.b.a.a.w;

public interface d {
    void k();

    void a(int errorCode);

    void j();

    void Z();

    void a(b_2 appEvent);

    void a0();

    void X();

    void e0();
}
