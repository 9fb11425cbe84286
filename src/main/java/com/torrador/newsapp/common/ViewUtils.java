/*
 * Static view helpers: converting dp to pixels by screen density, hiding the soft keyboard from
 * the focused view, and scrolling a horizontal scroll view to its right end.
 */
package com.torrador.newsapp.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;

public class ViewUtils {
    public static int dpToPx(Resources r, int dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
        return Float.valueOf(dp * r.getDisplayMetrics().density + 0.5f).intValue();
    }

    public static float dpToPxFloat(Resources r, float dp) {
        // Unlike dpToPx, the result is not rounded.
        return dp * r.getDisplayMetrics().density;
    }

    public static void hideKeyboard(Activity act) {
        // Only when some view has focus:

        if (act != null && act.getCurrentFocus()!= null) {
            InputMethodManager inputManager = (InputMethodManager) act.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view's window token tells the input method which window to hide the
            // keyboard from. Flag 0 sets no extra conditions.
            inputManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void scrollToEnd(final HorizontalScrollView scrollView) {
        // Resets to the left edge, then jumps right at once and again after 50 ms. The delayed
        // call can catch a content width that changes in a later layout pass.
        scrollView.scrollTo(0, 0);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        },50);

        scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        scrollView.invalidate();
    }
}
