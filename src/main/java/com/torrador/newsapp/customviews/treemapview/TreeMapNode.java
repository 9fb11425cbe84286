package com.torrador.newsapp.customviews.treemapview;

import android.graphics.RectF;

import treemap.MapRect;
import treemap.Mappable;

import java.util.List;
import java.util.Vector;

/**
 * Children are exposed in reverse list order. Setting bounds through either setBounds overload clears
 * the cached child array.
 */
public abstract class TreeMapNode<T> implements Mappable {

    private MapRect bounds = null;

    private TreeMapNode<T> parent = null;

    private Mappable[] cachedChildren = null;

    TreeMapNode() {
    }

    // Adds this node if it is a leaf, otherwise its direct children in reverse order.
    private void collectChildrenOrSelf(Vector<Mappable> leaves) {
        if (!hasChildren()) {
            leaves.addElement(this);
        } else {
            List<TreeMapNode<T>> children = getChildren();
            for (int i = children.size() - 1; i >= 0; i--) {
                leaves.addElement(children.get(i));
            }
        }
    }

    // Depth of this node in the tree; the root is 0.
    @Override
    public int getDepth() {
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    public abstract List<TreeMapNode<T>> getChildren();

    @Override
    public Mappable[] getItems() {
        if (!hasChildren()) {
            return null;
        }

        if (cachedChildren != null) {
            return cachedChildren;
        }

        List<TreeMapNode<T>> children = getChildren();
        Vector<Mappable> items = new Vector<>();
        // Reverse order: children [A, B, C] give the array [C, B, A].
        for (int i = children.size() - 1; i >= 0; i--) {
            items.addElement(children.get(i));
        }

        Mappable[] childArray = new Mappable[items.size()];
        items.copyInto(childArray);

        cachedChildren = childArray;
        return childArray;
    }

    public Mappable[] getChildrenOrSelf() {
        Vector<Mappable> leaves = new Vector<>();
        collectChildrenOrSelf(leaves);

        Mappable[] leafArray = new Mappable[leaves.size()];
        leaves.copyInto(leafArray);
        return leafArray;
    }

    public RectF getRect() {
        if (bounds == null) {
            return null;
        }
        // Turns position and size into edges. For example, x=10, y=20, w=30, h=40 gives left 10,
        // top 20, right 40 and bottom 60. Each call returns a new RectF, and null until bounds are
        // set.
        return new RectF((float) bounds.x, (float) bounds.y, (float) (bounds.x + bounds.w),
                (float) (bounds.y + bounds.h));
    }

    public TreeMapNode<T> getParent() {
        return parent;
    }

    public boolean hasChildren() {
        List<TreeMapNode<T>> children = getChildren();
        return children != null && children.size() > 0;
    }

    @Override
    public MapRect getBounds() {
        return bounds;
    }

    @Override
    public void setBounds(MapRect bounds) {
        cachedChildren = null;
        this.bounds = bounds;
    }

    @Override
    public void setBounds(double x, double y, double w, double h) {
        cachedChildren = null;
        bounds = new MapRect(x, y, w, h);
    }

    public void setParent(TreeMapNode<T> node) {
        parent = node;
    }

    public abstract int getIndex();

    public abstract int getWeight();

    public abstract String getLabel();

    public abstract String getTooltip();

}
