/*
 * Null-tolerant equality and membership checks for strings and boxed numbers and booleans. Every
 * helper returns false when either side is null, so two nulls never count as equal. The contains
 * methods scan a list in order and stop at the first match found by the matching equals helper.
 */
package com.torrador.newsapp.comparison;

import java.util.List;

public class ValueEquality {
    /**
     * Returns false for a null value, a null list or an empty list; null entries in the list never
     * match because equalsString rejects them.
     */
    public static boolean containsString(String valueToBeCompared, List<String> listToBeChecked) {
        if (valueToBeCompared == null || listToBeChecked == null)
            return false;
        for (int i = 0; i < listToBeChecked.size(); i++)
            if (equalsString(valueToBeCompared, listToBeChecked.get(i)))
                return true;
        return false;
    }

    public static boolean containsInteger(Integer valueToBeCompared, List<Integer> listToBeChecked) {
        if (valueToBeCompared == null || listToBeChecked == null)
            return false;
        for (int i = 0; i < listToBeChecked.size(); i++)
            if (equalsInteger(valueToBeCompared, listToBeChecked.get(i)))
                return true;
        return false;
    }

    public static boolean equalsString(String s1, String s2) {
        // contentEquals compares characters, so two distinct String objects holding the same text
        // match.
        return (s1 != null && s2 != null && s1.contentEquals(s2));
    }

    public static boolean equalsDouble(Double d1, Double d2) {
        // Compares primitive values with ==, so NaN never equals NaN and 0.0 equals -0.0, unlike
        // Double.equals.
        return (d1 != null && d2 != null && d1.doubleValue() == d2.doubleValue());
    }

    public static boolean equalsInteger(Integer i1, Integer i2) {
        // Unboxing before == compares values; comparing the Integer objects directly would compare
        // references.
        return (i1 != null && i2 != null && i1.intValue() == i2.intValue());
    }

    public static boolean equalsLong(Long l1, Long l2) {
        return (l1 != null && l2 != null && l1.longValue() == l2.longValue());
    }

    public static boolean equalsBoolean(Boolean b1, Boolean b2) {
        return (b1 != null && b2 != null && b1.booleanValue() == b2.booleanValue());
    }

    /**
     * The areEqual and contains overloads pick the typed helper above for their argument type;
     * primitive arguments are boxed, so they never meet a null.
     */
    public static boolean areEqual(String s1, String s2) {
        return equalsString(s1, s2);
    }

    public static boolean areEqual(Integer i1, Integer i2) {
        return equalsInteger(i1, i2);
    }

    public static boolean areEqual(Long l1, Long l2) {
        return equalsLong(l1, l2);
    }

    public static boolean areEqual(Double d1, Double d2) {
        return equalsDouble(d1, d2);
    }

    public static boolean areEqual(Boolean b1, Boolean b2) {
        return equalsBoolean(b1, b2);
    }

    public static boolean contains(Integer valueToBeCompared, List<Integer> listToBeChecked) {
        return containsInteger(valueToBeCompared, listToBeChecked);
    }
}
