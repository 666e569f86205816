/*
 * Collection helpers: a left fold driven by Combiner and a null-or-empty test that makes the fold
 * return its seed unchanged.
 */
package app.common.func;

import java.util.Collection;
import java.util.List;

public class ListUtils {

    /**
     * Passes the element first and the accumulator second; summing [1, 2, 3] from 0 gives 6.
     */
    public static <ELE, OUT> OUT foldList(List<ELE> list, OUT initialValue, Combiner<ELE, OUT, OUT> combiner) {
        OUT result = initialValue;
        if (isNullOrEmpty(list)) {
            return result;
        }
        for (ELE ele : list) {
            result = combiner.combine(ele, result);
        }
        return result;
    }

    public static <E> boolean isNullOrEmpty(Collection<E> l) {
        return l == null || l.isEmpty();
    }
}
