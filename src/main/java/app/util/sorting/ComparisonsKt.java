/*
 * Static entry points that pass each call unchanged to Comparators or Floats. They build
 * comparators from selector functions, compare two Comparables, return natural order, and take the
 * minimum or maximum of one or more floats, since the first float is required.
 */
package app.util.sorting;

import java.util.Comparator;

import uf.l_2;

public abstract class ComparisonsKt extends SortingBase {

    public static Comparator comparatorOf(l_2... selectors) {
        return Comparators.comparatorOf(selectors);
    }

    public static int compare(Comparable first, Comparable second) {
        return Comparators.compare(first, second);
    }

    public static Comparator naturalOrder() {
        return Comparators.naturalOrder();
    }

    public static float minFloat(float first, float... others) {
        return Floats.min(first, others);
    }

    public static float maxFloat(float first, float... others) {
        return Floats.max(first, others);
    }
}
