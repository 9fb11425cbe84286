package com.torrador.newsapp.chart.model;

/**
 * Adds nothing to ItemStyle; HeaderStyle and ViewStyle extend it.
 */
@SuppressWarnings({"WeakerAccess, unused"})
public class ItemBaseStyle  extends ItemStyle {
}
