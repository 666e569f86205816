/*
 * Two-argument function that merges two inputs into one result, used by ListUtils.foldList.
 */
package app.common.func;

public interface Combiner<P1, P2, R> {
    R combine(P1 p1, P2 p2);
}
