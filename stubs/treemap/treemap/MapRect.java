/*
 * Stand-in for the treemap layout library that customviews/treemapview was built on. The library
 * is not served by the registries reachable here (only its obfuscated use remained), so its layout
 * part is written here from what TreemapView and TreeMapNode call.
 */
package treemap;

/**
 * A rectangle given by its top-left corner and its size.
 */
public class MapRect {

    public double x;
    public double y;
    public double w;
    public double h;

    public MapRect(double x, double y, double w, double h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public MapRect copy() {
        return new MapRect(x, y, w, h);
    }
}
