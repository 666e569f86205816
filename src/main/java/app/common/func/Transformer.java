/*
 * One-argument function mapping an input to an output value.
 */
package app.common.func;

public interface Transformer<I, O> {
    O apply(I in);
}
