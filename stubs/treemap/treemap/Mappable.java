/*
 * Stand-in for the treemap layout library that customviews/treemapview was built on. The library
 * is not served by the registries reachable here (only its obfuscated use remained), so its layout
 * part is written here from what TreemapView and TreeMapNode call.
 */
package treemap;

/**
 * An item that a layout places: it has a size (its weight), bounds that the layout sets, a depth
 * in its tree and, for a group, the items inside it.
 */
public interface Mappable {

    MapRect getBounds();

    void setBounds(MapRect bounds);

    void setBounds(double x, double y, double w, double h);

    int getDepth();

    /**
     * The items inside this one, or null for a leaf.
     */
    Mappable[] getItems();

    double getSize();
}
