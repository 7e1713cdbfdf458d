/*
 * Deprecated marker interface that adds no members to the one it extends.
 */
package b.b.a.d;

import b.b.b.a.a.u.v;

@Deprecated
public interface f extends v {
}
