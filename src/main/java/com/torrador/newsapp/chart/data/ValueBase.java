/*
 * Empty supertype that LabelledValue, FormattedValue and PointValue extend.
 */
package com.torrador.newsapp.chart.data;

public class ValueBase {
}
