/*
 * Six comparison operators, each with an int code from 1 to 6 in declaration order, an icon and a
 * localised label.
 */
package com.torrador.newsapp.enums;

import android.content.Context;

import com.torrador.newsapp.R;

public enum ComparisonOperator {
    GREATER_THAN(1),
    GREATER_THAN_OR_EQUAL_TO(2),
    LESS_THAN(3),
    LESS_THAN_OR_EQUAL_TO(4),
    EQUAL_TO(5),
    NOT_EQUAL_TO(6);

    /**
     * Code used in place of the constant when converting to and from ints; it is separate from the
     * ordinal, so reordering constants does not change it.
     */
    private final int value;

    ComparisonOperator(int value) {
        this.value = value;
    }

    /**
     * Returns the constant whose code matches, or null for anything outside 1 to 6; fromValue(7)
     * gives null, so callers must handle null before calling getDrawableResId or getLabel.
     */
    public static ComparisonOperator fromValue(int value) {
        for (ComparisonOperator operator : ComparisonOperator.values()) {
            if (operator.getValue() == value)
                return operator;
        }
        return null;
    }

    public int getValue() {
        return this.value;
    }

    public int getDrawableResId() {
        switch (this) {
            case GREATER_THAN:
                return R.drawable.ic_alert_package_condition_gt;
            case GREATER_THAN_OR_EQUAL_TO:
                return R.drawable.ic_alert_package_condition_gteq;
            case LESS_THAN:
                return R.drawable.ic_alert_package_condition_lt;
            case LESS_THAN_OR_EQUAL_TO:
                return R.drawable.ic_alert_package_condition_lteq;
            case EQUAL_TO:
                return R.drawable.ic_alert_package_condition_eq;
            case NOT_EQUAL_TO:
                return R.drawable.ic_alert_package_condition_ne;
        }
        // Reached only by a constant missing from the switch; it yields the empty_image drawable
        // instead of failing.
        return R.drawable.empty_image;
    }

    public String getLabel(Context context) {
        switch (this) {
            case GREATER_THAN:
                return context.getString(R.string.comparison_gt);
            case GREATER_THAN_OR_EQUAL_TO:
                return context.getString(R.string.comparison_gteq);
            case LESS_THAN:
                return context.getString(R.string.comparison_lt);
            case LESS_THAN_OR_EQUAL_TO:
                return context.getString(R.string.comparison_lteq);
            case EQUAL_TO:
                return context.getString(R.string.comparison_eq);
            case NOT_EQUAL_TO:
                return context.getString(R.string.comparison_ne);
        }
        // The same fallback for labels: a constant without a case gets an empty string.
        return "";
    }
}
