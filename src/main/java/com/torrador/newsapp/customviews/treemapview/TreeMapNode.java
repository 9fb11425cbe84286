package com.torrador.newsapp.customviews.treemapview;

import android.graphics.RectF;

import d.a.a.a.c_2;
import d.a.a.a.d_2;

import java.util.List;
import java.util.Vector;

/**
 * Children are exposed in reverse list order. Setting bounds through either a(...) overload clears
 * the cached child array.
 */
public abstract class TreeMapNode<T> implements c_2 {

    private d_2 bounds = null;

    private TreeMapNode<T> parent = null;

    private c_2[] cachedChildren = null;

    TreeMapNode() {
    }

    // Adds this node if it is a leaf, otherwise its direct children in reverse order.
    private void collectLeaves(Vector<c_2> leaves) {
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
    public int b() {
        return parent == null ? 0 : parent.b() + 1;
    }

    public abstract List<TreeMapNode<T>> getChildren();

    @Override
    public c_2[] c() {
        if (!hasChildren()) {
            return null;
        }

        if (cachedChildren != null) {
            return cachedChildren;
        }

        List<TreeMapNode<T>> children = getChildren();
        Vector<c_2> items = new Vector<>();
        // Reverse order: children [A, B, C] give the array [C, B, A].
        for (int i = children.size() - 1; i >= 0; i--) {
            items.addElement(children.get(i));
        }

        c_2[] childArray = new c_2[items.size()];
        items.copyInto(childArray);

        cachedChildren = childArray;
        return childArray;
    }

    public c_2[] getLeaves() {
        Vector<c_2> leaves = new Vector<>();
        collectLeaves(leaves);

        c_2[] leafArray = new c_2[leaves.size()];
        leaves.copyInto(leafArray);
        return leafArray;
    }

    public RectF getRect() {
        if (bounds == null) {
            return null;
        }
        // Turns position and size into edges. For example, a=10, b=20, c=30, d=40 gives left 10,
        // top 20, right 40 and bottom 60. Each call returns a new RectF, and null until bounds are
        // set.
        return new RectF((float) bounds.a, (float) bounds.b, (float) (bounds.a + bounds.c),
                (float) (bounds.b + bounds.d));
    }

    public TreeMapNode<T> getParent() {
        return parent;
    }

    public boolean hasChildren() {
        List<TreeMapNode<T>> children = getChildren();
        return children != null && children.size() > 0;
    }

    @Override
    public d_2 a() {
        return bounds;
    }

    @Override
    public void a(d_2 r2D) {
        cachedChildren = null;
        bounds = r2D;
    }

    @Override
    public void a(double x, double y, double w, double h) {
        cachedChildren = null;
        bounds = new d_2(x, y, w, h);
    }

    public void setParent(TreeMapNode<T> node) {
        parent = node;
    }

    public abstract int getIndex();

    public abstract int getWeight();

    public abstract String getLabel();

    public abstract String getTooltip();

}
