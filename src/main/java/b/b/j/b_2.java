/*
 * Adds no members; it only joins b.b.a_2 with interface c_2.
 */
package b.b.j;

import b.b.c_2;

public abstract class b_2<T> extends b.b.a_2<T> implements c_2<T> {

}
