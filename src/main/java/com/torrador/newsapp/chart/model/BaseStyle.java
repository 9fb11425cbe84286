/*
 * Adds nothing to VisualBaseStyle; the per-type container styles extend it to share its value-text
 * keys.
 */
package com.torrador.newsapp.chart.model;

@SuppressWarnings({"WeakerAccess, unused"})
public class BaseStyle extends VisualBaseStyle {
}
