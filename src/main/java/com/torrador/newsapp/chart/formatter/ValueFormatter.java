/*
 * Base type whose format method turns one chart float into display text.
 */
package com.torrador.newsapp.chart.formatter;

public abstract class ValueFormatter {
    public abstract String format(float value);
}
