/*
 * Stand-in for Spark (com.robinhood.spark), which the registries reachable here do not serve: the
 * members the app calls, written from its callers.
 */
package com.robinhood.spark;

/**
 * Supplies the points of a SparkView: point i is drawn at x = i and y = getY(i).
 */
public abstract class SparkAdapter {

    public abstract int getCount();

    public abstract Object getItem(int index);

    public abstract float getY(int index);
}
