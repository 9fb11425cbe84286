/*
 * Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which the registries reachable here do not
 * serve and whose ads need its servers. It answers as a device that gets no ad: every request
 * fails with no fill, so no ad is ever shown.
 */
package ir.tapsell.sdk.nativeads.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height is its width times the ratio (FIXED_WIDTH), or whose width is its
 * height divided by the ratio (FIXED_HEIGHT). With no ratio set it measures as a plain image view.
 */
public class RatioImageView extends AppCompatImageView {

    private RatioViewStyle style;
    private float ratio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(RatioViewStyle style, float ratio) {
        this.style = style;
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (style == null || ratio <= 0 || Float.isInfinite(ratio) || Float.isNaN(ratio)) {
            return;
        }
        if (style == RatioViewStyle.FIXED_WIDTH) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width * ratio));
        } else {
            int height = getMeasuredHeight();
            setMeasuredDimension(Math.round(height / ratio), height);
        }
    }
}
