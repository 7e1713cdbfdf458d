// Stand-in for the ads SDK's metadata-changed callback.
package b.b.b.a.a.w;

public abstract class a_2 {
    public abstract void a();
}
