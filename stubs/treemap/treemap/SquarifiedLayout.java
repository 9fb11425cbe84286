/*
 * Stand-in for the treemap layout library that customviews/treemapview was built on. The library
 * is not served by the registries reachable here (only its obfuscated use remained), so its layout
 * part is written here from what TreemapView and TreeMapNode call.
 */
package treemap;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Squarified treemap layout: items, largest first, are laid in rows along the shorter side of the
 * space left, and a row takes one more item only while that keeps its worst aspect ratio from
 * growing. Every item gets bounds; the array passed in keeps its order.
 */
public class SquarifiedLayout implements MapLayout {

    @Override
    public void layout(Mappable[] items, MapRect bounds) {
        if (items == null || items.length == 0) {
            return;
        }
        Mappable[] sorted = items.clone();
        Arrays.sort(sorted, new Comparator<Mappable>() {
            @Override
            public int compare(Mappable left, Mappable right) {
                return Double.compare(right.getSize(), left.getSize());
            }
        });

        double total = 0;
        for (Mappable item : sorted) {
            total += Math.max(0, item.getSize());
        }
        if (total <= 0) {
            // Nothing has weight, so nothing gets area.
            for (Mappable item : sorted) {
                item.setBounds(bounds.x, bounds.y, 0, 0);
            }
            return;
        }
        // Each item's share of the area.
        double[] areas = new double[sorted.length];
        for (int i = 0; i < sorted.length; i++) {
            areas[i] = Math.max(0, sorted[i].getSize()) / total * bounds.w * bounds.h;
        }

        MapRect free = bounds.copy();
        int start = 0;
        while (start < sorted.length) {
            double side = Math.min(free.w, free.h);
            double rowArea = areas[start];
            int end = start + 1;
            while (end < sorted.length
                    && worst(areas, start, end + 1, rowArea + areas[end], side) <= worst(areas, start, end, rowArea, side)) {
                rowArea += areas[end];
                end++;
            }
            boolean last = end == sorted.length;
            if (free.w >= free.h) {
                // A column at the left of the free space, its items stacked from the top.
                double width = last ? free.w : (free.h > 0 ? rowArea / free.h : 0);
                double y = free.y;
                for (int i = start; i < end; i++) {
                    double height = rowArea > 0 ? free.h * areas[i] / rowArea : (i == end - 1 ? free.y + free.h - y : 0);
                    sorted[i].setBounds(free.x, y, width, height);
                    y += height;
                }
                free = new MapRect(free.x + width, free.y, free.w - width, free.h);
            } else {
                // A row along the top of the free space, its items side by side.
                double height = last ? free.h : (free.w > 0 ? rowArea / free.w : 0);
                double x = free.x;
                for (int i = start; i < end; i++) {
                    double width = rowArea > 0 ? free.w * areas[i] / rowArea : (i == end - 1 ? free.x + free.w - x : 0);
                    sorted[i].setBounds(x, free.y, width, height);
                    x += width;
                }
                free = new MapRect(free.x, free.y + height, free.w, free.h - height);
            }
            start = end;
        }
    }

    /**
     * The largest aspect ratio among the items start..end-1 laid in one row of the given area
     * along a side of the given length. The items are sorted largest first.
     */
    private static double worst(double[] areas, int start, int end, double rowArea, double side) {
        double largest = areas[start];
        double smallest = areas[end - 1];
        if (smallest <= 0 || rowArea <= 0 || side <= 0) {
            return Double.POSITIVE_INFINITY;
        }
        double sideSquared = side * side;
        double rowSquared = rowArea * rowArea;
        return Math.max(sideSquared * largest / rowSquared, rowSquared / (sideSquared * smallest));
    }
}
