/*
 * Stand-in for the treemap layout library that customviews/treemapview was built on. The library
 * is not served by the registries reachable here (only its obfuscated use remained), so its layout
 * part is written here from what TreemapView and TreeMapNode call.
 */
package treemap;

/**
 * Places items inside bounds, each with an area in proportion to its size.
 */
public interface MapLayout {

    void layout(Mappable[] items, MapRect bounds);
}
