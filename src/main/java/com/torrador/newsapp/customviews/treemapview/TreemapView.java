/*
 * Draws a node tree as a treemap and turns short taps into item clicks or zooming. setMainNode
 * picks the nodes to show. drawTreemap lays them into the view rect with the squarified layout,
 * mirrors them for mapDirection 1, recurses into groups by groupLayoutType, paints them, and
 * records the rects one level below the main node in drawnLeaves. onTouchEvent tests taps against
 * that list and the zoom-out button, so it sees only what the last draw recorded. invalidate,
 * postInvalidate and size changes clear boundsValid to force a new layout, and all style values
 * pass through applyStyle.
 */
package com.torrador.newsapp.customviews.treemapview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.torrador.newsapp.R;
import com.torrador.newsapp.logging.AppLogger;

import treemap.MapLayout;
import treemap.MapRect;
import treemap.Mappable;
import treemap.SquarifiedLayout;

import java.util.ArrayList;
import java.util.List;

public class TreemapView<T> extends View {

    /**
     * Converts dp to pixels by the display density, and the added 0.5 makes an int cast round to
     * nearest. Example: 12 dp at density 1.5 gives 18.5, cast to 18; at density 2.625 it gives
     * 32.0, cast to 32. Float callers keep the extra half pixel.
     */
    private static float dpToPx(Resources res, float dp) {
        final float scale = res.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }
    /**
     * False whenever the layout may be stale; drawTreemap reuses node bounds only while this is
     * true and the main node has bounds.
     */
    private boolean boundsValid = false;
    private Paint fillPaint;
    /**
     * 1 lays out only the top-level nodes, 2 adds a label strip above each group's children, and 3
     * lays the children over the whole group rect. Other values clear the children's bounds and
     * draw nothing for groups.
     */
    private int groupLayoutType;
    private TreeMapNode<T> mainNode;
    private OnTreemapClickListener<T> onTreemapClickListener = null;
    /**
     * Rects drawn for nodes exactly one level below the main node, leaves and groups alike. The
     * list is rebuilt on each draw and read by onTouchEvent for hit testing.
     */
    private final List<Pair<TreeMapNode<T>, RectF>> drawnLeaves = new ArrayList<>();
    private TextPaint itemTextPaint;
    /**
     * 0 keeps the layout as computed and 1 mirrors the top-level nodes left to right. Any non-zero
     * value moves the zoom-out button to the right edge.
     */
    private int mapDirection = 0;
    private int groupTextSize = 20;
    private int itemTextSize = 20;
    private Paint groupTextPaint;
    private boolean hasClickableNodes = false;
    private Mappable[] nodes;
    private MapLayout layoutAlgorithm;
    /**
     * Hit rect of the zoom-out button; null when zooming is off or the main node is at depth 0 or
     * less.
     */
    private RectF zoomOutBounds = null;
    private Drawable zoomOutDrawable;
    private int zoomOutDrawableTint = Color.WHITE;
    private int zoomOutBackgroundColor = Color.BLACK;
    private Paint strokePaint;
    private boolean zoomable = false;
    private boolean showZoomOutDrawable = false;
    private int zoomOutDrawableSize = 10;
    private int zoomOutDrawablePadding = 0;
    private int zoomOutDrawableRes;

    public TreemapView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public TreemapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public TreemapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    public TreemapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        layoutAlgorithm = new SquarifiedLayout();

        // Defaults used when an attribute is missing: 12 dp for the button size and for both text
        // sizes.
        int defaultZoomOutDrawableSize = (int) dpToPx(getResources(), 12);
        int textSize = (int) dpToPx(getResources(), 12);

        if (attrs != null) {
            TypedArray a= context.obtainStyledAttributes(
                    attrs,
                    R.styleable.TreemapView,
                    0, 0
            );

            // Attributes are read by position in R.styleable.TreemapView, so each index here must
            // match that array's order.
            boolean zoomable = a.getBoolean(11, false);
            boolean showZoomOutDrawable = a.getBoolean(5, false);
            int mapDirection = a.getInt(4, 0);
            int zoomOutDrawableSize = a.getDimensionPixelSize(9, defaultZoomOutDrawableSize);
            int zoomOutDrawablePadding = a.getDimensionPixelSize(8, 0);
            int zoomOutDrawableRes = a.getResourceId(6, android.R.drawable.arrow_up_float);
            int zoomOutDrawableTint = a.getColor(10, Color.WHITE);
            int zoomOutBackgroundColor = a.getColor(7, Color.TRANSPARENT);

            int groupLayoutType = a.getInt(1, 1);
            int groupTextSize = a.getDimensionPixelSize(2, textSize);
            int itemTextSize = a.getDimensionPixelSize(3, textSize);
            boolean hasClickableNodes = a.getBoolean(0, true);

            AppLogger.logDebug("groupTextSize1 " + groupTextSize);
            AppLogger.logDebug("itemTextSize1 " + itemTextSize);
            a.recycle();

            applyStyle(zoomable, showZoomOutDrawable, mapDirection, zoomOutDrawableSize, zoomOutDrawablePadding, zoomOutDrawableRes, zoomOutDrawableTint, zoomOutBackgroundColor, groupLayoutType, groupTextSize, itemTextSize, hasClickableNodes);
        }
        else {
            AppLogger.logDebug("groupTextSize2 " + textSize);
            AppLogger.logDebug("itemTextSize2 " + textSize);
            // Without attributes the view is not zoomable and shows no button. It uses direction
            // 0, 12 dp sizes, the platform arrow drawable left untinted, a black button
            // background, layout type 1 and clickable nodes.
            applyStyle(false, false, 0, defaultZoomOutDrawableSize, 0, android.R.drawable.arrow_up_float, Color.WHITE, Color.BLACK, 1, textSize, textSize, true);
        }
    }

    /**
     * Lays the top-level nodes into the full view rect with mirroring on, then places the zoom-out
     * button for the same size and marks the layout valid. It is called only from drawTreemap
     * while mainNode is set, which updateZoomOutBounds relies on.
     */
    private void recalculateBounds(int width, int height) {
        AppLogger.logDebug("recalculateBounds " + width + " " + height);
        layoutNodes(this.nodes, new MapRect(0, 0, width, height), true);
        this.updateZoomOutBounds(width, height);
        boundsValid = true;
    }

    private float getGroupLabelHeight() {
        float offset = dpToPx(getResources(), 2);
        Rect bounds = new Rect();
        // Measures the first four characters of a fixed sample string with the group paint. Its
        // bound height plus 2 dp above and below is the strip height used by both layout and
        // drawing, so the two agree for a given text size. Example: height 30 at density 2 gives
        // 30 + 2 * 4.5 = 39.
        groupTextPaint.getTextBounds("yIباکی",0, 4, bounds);
        return (float) bounds.height() + 2 * offset;
    }

    public TreeMapNode<T> getMainNode() {
        return mainNode;
    }

    @Override
    public void invalidate() {
        this.boundsValid = false;
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws into the full view size; padding is not taken into account.
        this.drawTreemap(canvas, this.getWidth(), this.getHeight());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must come from onSaveInstanceState; anything else fails the cast.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Only style values come back. The main node, a typeface from setTypeface and a drawable
        // from setZoomOutDrawable are not saved. applyStyle rebuilds the paints and reloads the
        // drawable from its resource id.
        this.applyStyle(
                ss.zoomable,
                ss.showZoomOutDrawable,
                ss.mapDirection,
                ss.zoomOutDrawableSize,
                ss.zoomOutDrawablePadding,
                ss.zoomOutDrawableRes,
                ss.zoomOutDrawableTint,
                ss.zoomOutBackgroundColor,
                ss.groupLayoutType,
                ss.groupTextSize,
                ss.itemTextSize,
                ss.hasClickableNodes
        );
        requestLayout();
        postInvalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.zoomable = this.zoomable;
        ss.showZoomOutDrawable = this.showZoomOutDrawable;
        ss.mapDirection = this.mapDirection;
        ss.zoomOutDrawableSize = this.zoomOutDrawableSize;
        ss.zoomOutDrawablePadding = this.zoomOutDrawablePadding;
        ss.zoomOutDrawableRes = this.zoomOutDrawableRes;
        ss.zoomOutDrawableTint = this.zoomOutDrawableTint;
        ss.zoomOutBackgroundColor = this.zoomOutBackgroundColor;
        ss.groupLayoutType = this.groupLayoutType;
        ss.groupTextSize = this.groupTextSize;
        ss.itemTextSize = this.itemTextSize;
        ss.hasClickableNodes = this.hasClickableNodes;

        return ss;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new size makes the node rects stale, since they were computed for the old width and
        // height.
        this.boundsValid = false;
        super.onSizeChanged(w, h, oldw, oldh);
        this.postInvalidate();
    }

    /**
     * Time of the last ACTION_DOWN, used on release to tell a tap from a long press.
     */
    private long lastDownTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only DOWN and UP are acted on. Moves and cancels fall through, and every event is
        // consumed by returning true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastDownTime = SystemClock.elapsedRealtime();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // only a release before the platform long-press timeout counts as a tap
                long clickDuration = SystemClock.elapsedRealtime() - lastDownTime;
                // A press held up to the long-press timeout or longer is ignored entirely: no node
                // reacts and performClick is not called.
                if(clickDuration < ViewConfiguration.getLongPressTimeout()) {
                    float x = event.getX();
                    float y = event.getY();

                    // With clickable nodes off, any short tap is a plain view click and nothing is
                    // hit-tested.
                    if(!hasClickableNodes) {
                        performClick();
                        break;
                    }
                    // The zoom-out button is checked before the nodes, so a tap on it never
                    // reaches a node under it. It works only while the main node has a parent.
                    if (this.zoomable && this.zoomOutBounds != null && this.zoomOutBounds.contains(x, y)
                            && this.mainNode != null
                            && this.mainNode.getParent() != null) {
                        this.zoomToParent();
                        return true;
                    }

                    boolean requiresDraw = false;
                    // The loop does not stop at the first hit: every recorded rect containing the
                    // point is handled. setMainNode does not touch drawnLeaves, so zooming inside
                    // the loop leaves the iteration intact. A tapped group counts as a hit even
                    // when zooming is off.
                    for (Pair<TreeMapNode<T>, RectF> pair : this.drawnLeaves) {
                        if (pair.second.contains(x, y)) {
                            requiresDraw = true;
                            if (pair.first instanceof TreemapLeaf) {
                                TreemapLeaf<T> item = (TreemapLeaf<T>) pair.first;
                                if (this.onTreemapClickListener != null) {
                                    this.onTreemapClickListener.onItemClick(item);
                                }
                            } else if (pair.first instanceof TreeMapGroup) {
                                TreeMapGroup<T> item = (TreeMapGroup<T>) pair.first;
                                if(this.zoomable) {
                                    this.zoomInto(item);
                                }
                            }
                        }
                    }
                    // A tap on no recorded rect, such as empty space, falls back to a normal view
                    // click.
                    if (!requiresDraw) {
                        performClick();
                    }
                }
                break;
            }
        }

        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
    @Override
    public void postInvalidate() {
        // Clears boundsValid like invalidate, so every setter below that calls this also forces a
        // relayout on the next draw.
        this.boundsValid = false;
        super.postInvalidate();
    }

    public void setGroupLayoutType(int groupLayoutType) {
        this.groupLayoutType = groupLayoutType;
        this.postInvalidate();
    }

    /**
     * This also changes the strip height from getGroupLabelHeight, so type 2 groups are laid out
     * again on the next draw.
     */
    public void setGroupTextSize(int groupTextSize) {
        this.groupTextSize = groupTextSize;
        this.groupTextPaint.setTextSize(this.groupTextSize);
        this.postInvalidate();
    }

    public void setItemTextSize(int itemTextSize) {
        this.itemTextSize = itemTextSize;
        this.itemTextPaint.setTextSize(this.itemTextSize);
        this.postInvalidate();
    }

    public void setMainNode(TreeMapNode<T> mainNode) {
        this.mainNode = mainNode;
        // mainNode must be non-null. The node array is taken from getChildrenOrSelf once here and
        // reused by layout and drawing until the next call.
        this.nodes = this.mainNode.getChildrenOrSelf();
        this.postInvalidate();
    }

    public void setMapDirection(int mapDirection) {
        this.mapDirection = mapDirection;
        this.postInvalidate();
    }

    public void setOnTreemapClickListener(OnTreemapClickListener<T> onTreemapClickListener) {
        this.onTreemapClickListener = onTreemapClickListener;
    }

    public void setShowZoomOutDrawable(boolean showZoomOutDrawable) {
        this.showZoomOutDrawable = showZoomOutDrawable;
        this.postInvalidate();
    }

    /**
     * Only onTouchEvent reads this flag, so no redraw is requested.
     */
    public void setHasClickableNodes(boolean hasClickableNodes) {
        this.hasClickableNodes = hasClickableNodes;
    }

    public void setTypeface(Typeface typeface) {
        this.itemTextPaint.setTypeface(typeface);
        this.groupTextPaint.setTypeface(typeface);
        this.postInvalidate();
    }

    /**
     * The tint from applyStyle is not applied to a drawable given here. It is drawn only while
     * showZoomOutDrawable is true and the button has bounds.
     */
    public void setZoomOutDrawable(Drawable zoomOutDrawable) {
        this.zoomOutDrawable = zoomOutDrawable;
        this.postInvalidate();
    }

    public void setZoomOutDrawablePadding(int zoomOutDrawablePadding) {
        this.zoomOutDrawablePadding = zoomOutDrawablePadding;
        this.postInvalidate();
    }

    public void setZoomOutDrawableSize(int zoomOutDrawableSize) {
        this.zoomOutDrawableSize = zoomOutDrawableSize;
        this.postInvalidate();
    }

    /**
     * Turning zooming off also removes the zoom-out button at the next layout, because
     * updateZoomOutBounds then sets its bounds to null.
     */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        this.postInvalidate();
    }

    /**
     * Makes the main node's parent the new main node and reports it, cast to TreeMapGroup, to the
     * listener. Both callers check first that a parent exists. isMain is true when that parent is
     * the root.
     */
    private void zoomToParent() {
        TreeMapNode<T> parent = this.mainNode.getParent();
        this.setMainNode(parent);
        if (this.onTreemapClickListener != null) {
            this.onTreemapClickListener.onGroupClick((TreeMapGroup<T>) parent, parent.getParent() == null);
        }
    }
    /**
     * Clears the bounds of every child, so none keeps a rect from an earlier layout when its group
     * gets no room.
     */
    private void resetNodeLayouts(Mappable[] children) {
        for (Mappable n : children) {
            n.setBounds(null);
        }
    }
    /**
     * Each call lays out one level, and for layout types other than 1 calls itself for every
     * group's children. Only the top call mirrors, so children are placed inside their already
     * mirrored parent rect without being mirrored themselves.
     */
    private void layoutNodes(Mappable[] nodes, MapRect availableBounds, boolean doMirror) {
        this.layoutAlgorithm.layout(nodes, availableBounds);
        if(doMirror) {
            mirrorNodes(nodes, availableBounds);
        }

        // groupLayoutType 1 lays out only the top level. Type 2 reserves a label strip at the top
        // of each group, and type 3 hands parentRect.copy() to the children. Children of a group that
        // gets no bounds are reset with a null layout.
        if (groupLayoutType != 1) {
            for (Mappable node : nodes) {
                Mappable[] children = node.getItems();
                // Nodes without items are skipped, whether getItems gives null or an empty array.
                if (children != null && children.length > 0) {

                    MapRect parentRect = node.getBounds();
                    MapRect childrenBounds = null;

                    if (groupLayoutType == 2) {
                        float labelHeight = this.getGroupLabelHeight();
                        double parentHeight = parentRect.h;
                        if (labelHeight < parentHeight) {
                            // Example: label height 20 and parent h of 100 give the children y
                            // moved down by 20 and h of 80. If the label is at least as tall as h,
                            // childrenBounds stays null and the children are reset.
                            childrenBounds = new MapRect(parentRect.x, parentRect.y + labelHeight, parentRect.w, parentHeight - labelHeight);
                        }
                    } else if (groupLayoutType == 3) {
                        childrenBounds = parentRect.copy();
                    }

                    if (childrenBounds != null) {
                        layoutNodes(children, childrenBounds, false);
                    } else {
                        this.resetNodeLayouts(children);
                    }
                }
            }
        }
    }

    /**
     * mainNode must be non-null here. Example: padding 8 and size 32 give (8, 8, 40, 40). With a
     * non-zero mapDirection and width 1080 this becomes (1040, 8, 1072, 40).
     */
    private void updateZoomOutBounds(int width, int height) {
        RectF origin;
        if (!this.zoomable || this.mainNode.getDepth() <= 0) {
            this.zoomOutBounds = null;
        } else {
            // the zoom out button is at the top left corner
            origin = new RectF(
                    this.zoomOutDrawablePadding, this.zoomOutDrawablePadding,
                    this.zoomOutDrawableSize + this.zoomOutDrawablePadding, this.zoomOutDrawableSize + this.zoomOutDrawablePadding);
            this.zoomOutBounds = mirrorRect(origin, width, height);
        }
    }

    private void mirrorNodes(Mappable[] nodes, MapRect outerRect) {

        if(mapDirection == 1) {
            // Only mapDirection 1 mirrors here, and the cast drops any fraction of w. Example:
            // outer w 1000 with node x 100 and w 200 gives a new x of 1000 - 300 = 700.
            int right = (int) outerRect.w;
            for (Mappable n : nodes) {
                MapRect bounds = n.getBounds();
                n.setBounds((double)right - (bounds.x + bounds.w), bounds.y, bounds.w, bounds.h);
            }
        }
    }

    /**
     * Flips the rect across the view's vertical centre line for any mapDirection other than 0,
     * while mirrorNodes acts only on 1.
     */
    private RectF mirrorRect(RectF rect, int width, int height) {
        if(mapDirection == 0) {
            return rect;
        }

        return new RectF(width - rect.right, rect.top, width - rect.left, rect.bottom);
    }

    /**
     * Fills with the given colour, then draws the black stroke from applyStyle on top as the cell
     * border. The fill paint keeps the new colour afterwards.
     */
    private void drawBox(Canvas canvas, RectF rect, int color) {
        this.fillPaint.setColor(color);
        canvas.drawRect(rect, this.fillPaint);
        canvas.drawRect(rect, this.strokePaint);
    }

    /**
     * Draws nothing when the cell is 10 dp wide or less, or when the full label is not shorter
     * than the cell height minus 2 dp. The text size is set on every call because one paint serves
     * all cells.
     */
    private void drawItemLabel(Canvas canvas, RectF bounds, String label, String subLabel, int textColor, int textSize) {
        this.itemTextPaint.setColor(textColor);
        Resources res = getResources();

        if (bounds.width() > dpToPx(res, 10)) {
            float offset = dpToPx(res, 2);

            this.itemTextPaint.setTextSize(textSize);
            Rect labelBounds = new Rect();

            this.itemTextPaint.getTextBounds(label, 0, label.length(), labelBounds);
            if (labelBounds.height() >= bounds.height() - offset) {
                // don't bother if it won't fit vertically
                return;
            }

            // truncate the label until it fits within the available horizontal space
            String fittedLabel = label;
            // Removes one trailing character per pass and measures again; an empty result ends the
            // loop.
            while (fittedLabel.length() > 0 && this.itemTextPaint.measureText(fittedLabel) > bounds.width() - offset) {
                fittedLabel = fittedLabel.substring(0, fittedLabel.length() - 1);
            }

            // Example: a 7-character label cut to 3 characters is skipped. A 3-character label cut
            // to 2 is still drawn, even if it ends up empty.
            if (fittedLabel.length() <= 3 && label.length() > 3) {
                // Don't bother drawing tiny labels that are missing most of their characters.
                return;
            }

            // Find the baseline
            this.itemTextPaint.getTextBounds(fittedLabel, 0, fittedLabel.length(), labelBounds);
            float xPos = bounds.left + (bounds.width() / 2.f);
            // Centres the text vertically: half the cell height plus half the text height, minus
            // the bounds' bottom below the baseline. Example: top 100, height 60, text height 20
            // and bottom 4 give 100 + 30 + 10 - 4 = 136. The centre-aligned paint centres it
            // horizontally on xPos.
            float yPos = bounds.top + (bounds.height()) / 2f + labelBounds.height() / 2f - labelBounds.bottom;

            canvas.drawText(fittedLabel, xPos, yPos, this.itemTextPaint);
        }
    }

    /**
     * Works only for strips wider than 30 dp. The label is cut by its measured bounds width rather
     * than by measureText. It is drawn only when its height is below the strip height and some
     * characters remain.
     */
    private void drawGroupLabel(Canvas canvas, RectF bounds, String label, int textColor) {
        this.groupTextPaint.setColor(textColor);
        Resources res = getResources();

        if (bounds.width() > dpToPx(res, 30)) {
            Rect labelBounds = new Rect();
            this.groupTextPaint.getTextBounds(label, 0, label.length(), labelBounds);

            while (label.length() > 0 && labelBounds.width() > bounds.width()) {
                label = label.substring(0, label.length() - 1);
                this.groupTextPaint.getTextBounds(label, 0, label.length(), labelBounds);
            }

            float offset = dpToPx(res, 2);

            if (labelBounds.height() < bounds.height()) {
                if (label.length() > 0) {
                    AppLogger.logDebug("drawParentNodeLabel " + label + " size " + bounds.height() + " bounds " + labelBounds.height());
                    float xPos = bounds.left + (bounds.width() / 2.f);
                    float yPos = bounds.top + (bounds.height()) / 2f + labelBounds.height() / 2f - labelBounds.bottom;

                    canvas.drawText(label, xPos, yPos, this.groupTextPaint);
                }
            } else {
                AppLogger.logDebug("drawParentNodeLabel bounds height " + labelBounds.height() + " rect height " + bounds.height());
            }
        }
    }

    /**
     * Draws any node as a filled box with its centred label, using getIndex as the fill colour and
     * getWeight as the text colour. Nodes without a rect are skipped.
     */
    private void drawLabeledNode(Canvas canvas, TreeMapNode<T> node, PointF offset) {
        RectF rect = node.getRect();
        if (rect != null) {
            String label = node.getLabel();
            String toolTip = node.getTooltip();
            drawBox(canvas, rect, node.getIndex());

            drawItemLabel(canvas, rect, label, toolTip, node.getWeight(), this.itemTextSize);
        }
    }
    /**
     * Draws one top-level node and records it for hit testing when it sits exactly one level below
     * the main node. For layout types 2 and 3 only a group's direct children are drawn, each as a
     * plain box whether leaf or group.
     */
    private void drawNode(Canvas canvas, Mappable node) {

        String label;
        int fillColor, textColor;
        RectF rect;
        if (node instanceof TreemapLeaf) {
            TreemapLeaf<T> leaf = (TreemapLeaf<T>) node;

            // draw a filled in box for the color
            rect = leaf.getRect();
            drawLabeledNode(canvas, leaf, new PointF(0, 0));

            if (node.getDepth() == this.mainNode.getDepth() + 1) {
                // save the drawn rect for the hit test
                this.drawnLeaves.add(new Pair<>((TreeMapNode<T>) leaf, rect));
            }
        } else if (node instanceof TreeMapGroup) {
            TreeMapGroup<T> parent = (TreeMapGroup<T>) node;

            rect = parent.getRect();
            label = parent.getLabel();
            String toolTip = parent.getTooltip();
            fillColor = parent.getIndex();
            textColor = parent.getWeight();

            // Type 1 draws the group as a single box with its label; its children were never laid
            // out.
            if (groupLayoutType == 1) {
                fillPaint.setColor(fillColor);
                drawBox(canvas, rect, fillColor);
                drawItemLabel(canvas, rect, label, toolTip, textColor, this.itemTextSize);
            } else if (groupLayoutType == 3) {
                // draw only the children, without a group label
                for (TreeMapNode<T> child : parent.getChildren()) {
                    drawLabeledNode(canvas, child, new PointF(rect.left, rect.top));
                }
            } else if (groupLayoutType == 2) {
                // draw the group label in a strip along the top of the rect
                float parentLabelHeight = this.getGroupLabelHeight();
                AppLogger.logDebug("parentLabelHeight " + parentLabelHeight);
                RectF labelRect = new RectF(rect.left, rect.top, rect.right, rect.top + parentLabelHeight);

                drawBox(canvas, labelRect, fillColor);
                drawGroupLabel(canvas, labelRect, label, textColor);

                for (TreeMapNode<T> child : parent.getChildren()) {
                    drawLabeledNode(canvas, child, new PointF(rect.left, rect.top));
                }
            }

            if (node.getDepth() == this.mainNode.getDepth() + 1) {
                // save the drawn rect for the hit test
                this.drawnLeaves.add(new Pair<>((TreeMapNode<T>) parent, rect));
            }
        } else {
            // Only leaves and groups are handled; any other Mappable aborts the draw.
            throw new RuntimeException("Invalid note type exception");
        }
    }

    /**
     * Lays the nodes out again when the main node has no bounds or boundsValid was cleared, so a
     * redraw asked for through invalidate or postInvalidate always relays out. drawnLeaves is
     * emptied first, so taps are tested against this frame only, and the button is drawn last,
     * above the nodes.
     */
    public void drawTreemap(Canvas canvas, int width, int height) {
        if (this.mainNode != null) {

            if (!(this.mainNode.getBounds() != null && this.boundsValid)) {
                this.recalculateBounds(width, height);
            }

            this.drawnLeaves.clear();

            for (Mappable node : nodes) {
                this.drawNode(canvas, node);
            }

            // draw the zoomOut button
            if (this.zoomOutBounds != null && this.zoomOutDrawable != null && this.showZoomOutDrawable) {
                // A transparent background skips the fill. The drawable is still drawn into the
                // same bounds, cut to whole pixels.
                if(zoomOutBackgroundColor != Color.TRANSPARENT) {
                    this.fillPaint.setColor(this.zoomOutBackgroundColor);
                    canvas.drawRect(this.zoomOutBounds, this.fillPaint);
                }

                this.zoomOutDrawable.setBounds(
                        (int) this.zoomOutBounds.left, (int) this.zoomOutBounds.top,
                        (int) this.zoomOutBounds.right, (int) this.zoomOutBounds.bottom);
                this.zoomOutDrawable.draw(canvas);
            }
        }
    }

    /**
     * Makes the tapped group the main node, so the next draw shows its children, then notifies the
     * listener. isMain is true only if the group has no parent.
     */
    private void zoomInto(TreeMapGroup<T> item) {
        this.setMainNode(item);
        if (this.onTreemapClickListener != null) {
            this.onTreemapClickListener.onGroupClick(item, item.getParent() == null);
        }
    }

    /**
     * Does nothing and returns false when there is no main node or it is already the root.
     */
    public boolean zoomOut() {
        if (this.mainNode != null && this.mainNode.getParent() != null) {
            this.zoomToParent();
            return true;
        }
        return false;
    }

    /**
     * Stores every style value, then loads and tints the zoom-out drawable, installs a built-in
     * tree if no main node exists yet, and creates fresh paints. Because the paints are replaced,
     * a typeface set earlier through setTypeface is lost whenever this runs again, as on state
     * restore.
     */
    private void applyStyle(
            boolean zoomable,
            boolean showZoomOutDrawable,
            int mapDirection,
            int zoomOutDrawableSize,
            int zoomOutDrawablePadding,
            int zoomOutDrawableRes,
            int zoomOutDrawableTint,
            int zoomOutBackgroundColor,
            int groupLayoutType,
            int groupTextSize,
            int itemTextSize,
            boolean hasClickableNodes
    ) {
        this.zoomable = zoomable;
        this.showZoomOutDrawable = showZoomOutDrawable;
        this.mapDirection = mapDirection;
        this.zoomOutDrawableSize = zoomOutDrawableSize;
        this.zoomOutDrawablePadding = zoomOutDrawablePadding;
        this.zoomOutDrawableRes = zoomOutDrawableRes;
        this.zoomOutDrawableTint = zoomOutDrawableTint;
        this.zoomOutBackgroundColor = zoomOutBackgroundColor;
        this.groupLayoutType = groupLayoutType;
        this.groupTextSize = groupTextSize;
        this.itemTextSize = itemTextSize;
        this.hasClickableNodes = hasClickableNodes;

        this.zoomOutDrawable = ContextCompat.getDrawable(this.getContext(), zoomOutDrawableRes);
        // White means no tint: other colours are applied through setTint on API 21 and up, or
        // through an SRC_ATOP colour filter below that.
        if(this.zoomOutDrawable != null && zoomOutDrawableTint != Color.WHITE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.zoomOutDrawable.setTint(zoomOutDrawableTint);
            } else {
                this.zoomOutDrawable.setColorFilter(zoomOutDrawableTint, PorterDuff.Mode.SRC_ATOP);
            }
        }

        // Each applyStyle call builds a fixed three-group tree and makes it the main node only
        // when no node has been set yet.
        List<TreeMapNode<T>> groups = new ArrayList<>();

        List<TreeMapNode<T>> nodes = new ArrayList<>();

        TreemapLeaf<T> leaf = new TreemapLeaf("", Color.CYAN, Color.BLACK, "هوانگ", null, 1000);
        nodes.add(leaf);

        leaf = new TreemapLeaf("", Color.CYAN, Color.BLACK, "جین یانگ", null, 500);
        nodes.add(leaf);

        leaf = new TreemapLeaf("", Color.CYAN, Color.BLACK, "ماجینگ", null, 500);
        nodes.add(leaf);

        TreeMapGroup<T> group = new TreeMapGroup<T>(nodes, Color.LTGRAY, Color.BLACK, "چین");
        groups.add(group);

        nodes = new ArrayList<>();

        leaf = new TreemapLeaf("", Color.CYAN, Color.BLACK, "تهران", null, 500);
        nodes.add(leaf);

        leaf = new TreemapLeaf("", Color.CYAN, Color.BLACK, "خراسان", null, 250);
        nodes.add(leaf);

        leaf = new TreemapLeaf("", Color.CYAN, Color.BLACK, "فارس", null, 250);
        nodes.add(leaf);

        group = new TreeMapGroup<T>(nodes, Color.LTGRAY, Color.BLACK, "ایران");
        groups.add(group);

        nodes = new ArrayList<>();

        leaf = new TreemapLeaf("", Color.CYAN, Color.BLACK, "غربیل", null, 250);
        nodes.add(leaf);

        leaf = new TreemapLeaf("", Color.CYAN, Color.BLACK, "کلکته", null, 250);
        nodes.add(leaf);

        leaf = new TreemapLeaf("", Color.CYAN, Color.BLACK, "کتلت", null, 250);
        nodes.add(leaf);

        leaf = new TreemapLeaf("", Color.CYAN, Color.BLACK, "دهلی", null, 250);
        nodes.add(leaf);

        group = new TreeMapGroup<T>(nodes, Color.LTGRAY, Color.BLACK, "هند");
        groups.add(group);

        group = new TreeMapGroup<T>(groups, Color.CYAN, Color.BLACK, "جمعیت");
        if (this.mainNode == null) {
            // setMainNode runs before the paints below exist, but it only posts a redraw and draws
            // nothing itself.
            this.setMainNode(group);
        }

        this.itemTextPaint = new TextPaint();
        this.itemTextPaint.setColor(Color.BLACK);
        this.itemTextPaint.setTextAlign(Paint.Align.CENTER);
        this.itemTextPaint.setAntiAlias(true);
        this.itemTextPaint.setTextSize(this.itemTextSize);

        this.groupTextPaint = new Paint();
        this.groupTextPaint.setColor(Color.BLACK);
        this.groupTextPaint.setTextAlign(Paint.Align.CENTER);
        this.groupTextPaint.setAntiAlias(true);
        this.groupTextPaint.setTextSize(this.groupTextSize);

        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(Color.TRANSPARENT);
        this.fillPaint.setAntiAlias(true);

        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is 4 raw pixels, not dp.
        this.strokePaint.setStrokeWidth(4);
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setAntiAlias(true);

    }

    /**
     * Carries the style values across a state save. writeToParcel and the Parcel constructor must
     * keep the same field order, with booleans stored as 1 or 0.
     */
    private static class SavedState extends View.BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        boolean zoomable;
        boolean showZoomOutDrawable;
        int mapDirection;
        int zoomOutDrawableSize;
        int zoomOutDrawablePadding;
        int zoomOutDrawableRes;
        int zoomOutDrawableTint;
        int zoomOutBackgroundColor;
        int groupLayoutType;
        int groupTextSize;
        int itemTextSize;
        boolean hasClickableNodes;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.zoomable = in.readInt() == 1;
            this.showZoomOutDrawable = in.readInt() == 1;
            this.mapDirection = in.readInt();
            this.zoomOutDrawableSize = in.readInt();
            this.zoomOutDrawablePadding = in.readInt();
            this.zoomOutDrawableRes = in.readInt();
            this.zoomOutDrawableTint = in.readInt();
            this.zoomOutBackgroundColor = in.readInt();
            this.groupLayoutType = in.readInt();
            this.groupTextSize = in.readInt();
            this.itemTextSize = in.readInt();
            this.hasClickableNodes = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.zoomable ? 1 : 0);
            out.writeInt(this.showZoomOutDrawable ? 1 : 0);
            out.writeInt(this.mapDirection);
            out.writeInt(this.zoomOutDrawableSize);
            out.writeInt(this.zoomOutDrawablePadding);
            out.writeInt(this.zoomOutDrawableRes);
            out.writeInt(this.zoomOutDrawableTint);
            out.writeInt(this.zoomOutBackgroundColor);
            out.writeInt(this.groupLayoutType);
            out.writeInt(this.groupTextSize);
            out.writeInt(this.itemTextSize);
            out.writeInt(this.hasClickableNodes ? 1 : 0);
        }
    }

    /**
     * onItemClick fires on a tap on a leaf one level below the main node. onGroupClick fires after
     * each zoom in or out with the new main node, and isMain tells whether that node is the root.
     */
    public interface OnTreemapClickListener<T> {
        void onItemClick(TreemapLeaf<T> item);
        void onGroupClick(TreeMapGroup<T> group, boolean isMain);
    }
}
