/*
 * Inner node of the tree map: holds a list of child nodes plus a fixed weight, index and label. On
 * construction it makes itself the parent of each child, so TreeMapNode's depth lookup can walk up
 * through it. Its size is not stored but summed from the children on each call, so it follows any
 * change in its leaves.
 */
package com.torrador.newsapp.customviews.treemapview;

import java.util.List;

public class TreeMapGroup<T> extends TreeMapNode<T> {

    private final List<TreeMapNode<T>> children;

    private final int weight;

    private final String label;

    private final int index;

    @SuppressWarnings("unchecked")
    public TreeMapGroup(List<? extends TreeMapNode<T>> children, int weight, int index, String label) {
        // The cast is needed because a List of a subtype is not a List<TreeMapNode<T>>; the list
        // reference is kept as given, so later changes to that list show through getChildren.
        this.children = (List<TreeMapNode<T>>) children;
        this.weight = weight;
        this.index = index;
        this.label = label;
        // Must run after children is assigned. Each child's parent then points here, which
        // getDepth relies on; a null or empty list links nothing.
        linkChildren();
    }

    private void linkChildren() {
        if (children != null && children.size() > 0) {
            for (TreeMapNode<T> child : children) {
                child.setParent(this);
            }
        }
    }

    @Override
    public List<TreeMapNode<T>> getChildren() {
        return children;
    }

    // Total size of this group: the sum of its children's sizes.
    @Override
    public double getSize() {
        double weightSum = 0;
        for (TreeMapNode<T> child : children) {
            weightSum += child.getSize();
        }
        return weightSum;
    }

    @Override
    public int getWeight() {
        // Returns the stored weight as given, separately from getSize().
        return weight;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getTooltip() {
        return null;
    }

}
