/*
 * Holds one treemap leaf: an opaque data value plus the fill colour, text colour, label, sub-label
 * and size weight that the view uses to lay it out, draw it and hand it to the click listener.
 */
package com.torrador.newsapp.customviews.treemapview;

import java.util.List;

public class TreemapLeaf<T> extends TreeMapNode<T> {

    private final T data;
    private final int fillColor;
    private final int textColor;
    private final String label;
    private final String subLabel;
    private final double weight;

    public TreemapLeaf(T data, int fillColor, int textColor, String label, String subLabel, double weight) {
        this.data = data;
        this.fillColor = fillColor;
        this.textColor = textColor;
        this.label = label;
        this.subLabel = subLabel;
        this.weight = weight;
    }

    /**
     * getSize carries the size weight, while getIndex and getWeight return the fill and text
     * colours.
     */
    @Override
    public double getSize() {
        return this.weight;
    }

    @Override
    public int getIndex() {
        return this.fillColor;
    }

    @Override
    public String getTooltip() {
        // The sub-label is what callers receive as the tooltip.
        return this.subLabel;
    }

    @Override
    public int getWeight() {
        return this.textColor;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    public T getData() {
        return this.data;
    }

    /**
     * A leaf has no children and returns null, not an empty list, so code that loops over children
     * has to check for a group first, as the view does.
     */
    @Override
    public List<TreeMapNode<T>> getChildren() {
        return null;
    }
}
