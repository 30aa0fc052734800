/*
 * Static helpers for collections, maps, arrays and enumerations that accept null: emptiness
 * checks, joining into text through Text.append, and splitting a delimited string into a trimmed
 * list with duplicates removed regardless of case, which toArray reuses. The splitting helpers
 * default to comma, semicolon or pipe as separators. compareToNull orders values so that null
 * comes after any non-null value.
 */
package nl.zendatix.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class Register {

    private static final String SPLIT_REGEX = "[,;|]";

    private Register() {
    }

    public static boolean empty(Collection target) {
        return target == null || target.isEmpty();
    }

    public static boolean notEmpty(Collection target) {
        return !Register.empty(target);
    }

    public static boolean empty(Map target) {
        return target == null || target.isEmpty();
    }

    public static boolean notEmpty(Map target) {
        return !Register.empty(target);
    }

    public static boolean empty(Object[] target) {
        return target == null || target.length <= 0;
    }

    public static boolean notEmpty(Object[] target) {
        return !Register.empty(target);
    }

    /**
     * Only peeks with hasMoreElements, so no element is consumed.
     */
    public static boolean empty(Enumeration target) {
        return target == null || !target.hasMoreElements();
    }

    public static boolean notEmpty(Enumeration target) {
        return !Register.empty(target);
    }

    public static String toString(Collection list, String sep) {
        StringBuffer result = new StringBuffer();
        if (list == null) {
            return result.toString();
        }
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            // Text.append skips null or blank items and writes the separator only once the buffer
            // holds text, so [a, null, b] joins to "a, b".
            Text.append(result, iter.next(), sep);
        }
        return result.toString();
    }

    public static String toString(Collection list) {
        return toString(list, ", ");
    }

    public static List<String> toList(String target, String regEx) {
        List<String> result = new ArrayList<String>();
        List<String> stage = new ArrayList<String>();
        if (Text.notEmpty(target)) {
            stage.addAll(Arrays.asList(target.split(regEx)));

            // Keys are the trimmed parts lowercased, so the first spelling wins: "a, A; b" yields
            // [a, b]; a blank part is recorded but never added.
            HashMap<String, String> filter = new HashMap<String, String>();
            for (int ii = 0; ii < stage.size(); ii++) {
                String cur = stage.get(ii).trim();
                if (!filter.containsKey(cur.toLowerCase())) {
                    filter.put(cur.toLowerCase(), null);
                    if (!Text.empty(cur)) {
                        result.add(cur);
                    }
                }
            }
            return result;
        }
        return result;
    }

    public static List<String> toList(String string) {
        return Register.toList(string, SPLIT_REGEX);
    }

    public static <T> List<T> toList(T[] objArr) {
        // Gives null, not an empty list, for a null array; otherwise a fixed-size list backed by
        // the array.
        return (objArr != null) ? Arrays.asList(objArr) : null;
    }

    public static String[] toArray(String target, String regEx) {
        List<String> list = Register.toList(target, regEx);
        // Never null: an empty or null target gives an empty array.
        return list.toArray(new String[0]);
    }

    public static String[] toArray(String target) {
        return Register.toArray(target, SPLIT_REGEX);
    }

    /**
     * Sort Comparables that can be null. <p> This can easily also be used to compare with
     * <code>null</code>.</p>
     *
     * @param val0 in first value/null
     * @param val1 in second value/null
     * @return int -1, 0 or 1 just like Comparable
     */
    public static int compareToNull(Comparable val0, Comparable val1) {
        // Two nulls compare equal; non-null pairs defer to compareTo, so the result may be any
        // int, not only -1, 0 or 1.
        return (val0 != null)
                ? ((val1 != null)
                ? val0.compareTo(val1)
                : -1)
                : ((val1 == null)
                ? 0
                : 1);
    }
}
