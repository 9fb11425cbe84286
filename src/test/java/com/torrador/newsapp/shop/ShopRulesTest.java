/*
 * Checks rules the shop keeps: a form missing required fields is refused, a free product's
 * complete order is confirmed with no payment page, a vote the server refuses is undone, and a
 * review sent as its form closes still arrives. Each test starts from a fresh install and reaches
 * a product through ShopSteps.openProduct; a guest's first tap on Buy asks to sign in, and the tap
 * after signing in opens the order form.
 */
package com.torrador.newsapp.shop;

import static com.torrador.newsapp.AppHarness.*;
import static com.torrador.newsapp.shop.ShopSteps.REPORT;
import static com.torrador.newsapp.shop.ShopSteps.openProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.torrador.newsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the shop's jobs rest on: required order fields, reviews and votes. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

    @Before
    public void setUp() {
        freshInstall();
    }

    /**
     * An order without its required fields is refused with their names, and no payment page
     * opens; a free product's complete order (a Gregorian date, a time) is confirmed without one.
     */
    @Test
    public void requiredFieldsAndAFreeOrder() {
        // Answering login_caption and signing SARA in, then tapping Buy again, opens the order
        // form.
        FragmentActivity product = openProduct("مشاوره‌ی سبد سهام");
        click(product.findViewById(R.id.purchase_layout));
        answer(product.getString(R.string.login_caption));
        signIn(product, SARA);
        click(product.findViewById(R.id.purchase_layout));
        // Submitting the empty form must show a dialog naming both missing fields, the time and
        // the date, and start no intent.
        click(dialog(product, "ShopProductPurchaseDialogFragment").getView().findViewById(R.id.fragment_dynamic_form_tv_submit));
        assertTrue(text(dialogWith("ساعت مناسب")).contains("تاریخ مناسب"));
        assertNull(nextStartedIntent());
        latestDialog().dismiss();

        click(product.findViewById(R.id.purchase_layout));
        DialogFragment form = dialog(product, "ShopProductPurchaseDialogFragment");
        ViewGroup fields = form.getView().findViewById(R.id.fragment_dynamic_form_ll_form);
        // Rows 0 and 1 are the date and time fields; each tap opens a picker whose positive button
        // accepts the value it offers.
        for (int row = 0; row < 2; row++) {
            click(fields.getChildAt(row).findViewById(R.id.item_edittext_layout_et_edittext));
            ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
        }
        click(form.getView().findViewById(R.id.fragment_dynamic_form_tv_submit));
        // Complete, the free product's order is confirmed by the review_request_sent dialog, and
        // still no intent starts, so no payment page opens.
        dialogWith(product.getString(R.string.shop_product_review_request_sent_body));
        assertNull(nextStartedIntent());
    }

    /** A vote the server refuses (a guest's) is taken back: the icon and the count as before. */
    @Test
    public void aRefusedVoteIsRolledBack() {
        // REPORT is opened as a guest, whose vote the server refuses.
        FragmentActivity product = openProduct(REPORT);
        View review = ((ViewGroup) product.findViewById(R.id.reviews_container)).getChildAt(0);
        ImageView like = review.findViewById(R.id.like_icon);
        // The icon turns to thumb_up_done at once, before the server answers, and back to not_done
        // when the refusal arrives, while the count still reads four.
        click(like);
        assertEquals(R.drawable.ic_crystal_thumb_up_done, shadowOf(like.getDrawable()).getCreatedFromResId());
        waitFor("the refusal", () -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.ic_crystal_thumb_up_not_done);
        assertTrue(text(review).contains("۴"));

        click(product.findViewById(R.id.see_all_reviews));
        Activity list = next("the reviews").get();
        waitFor("the reviews", () -> text(list).contains("مریم احمدی"));
        // The full list's first review must show its old counts, four and zero, so the refused
        // vote was kept nowhere.
        assertTrue(text(list), text(list).startsWith(product.getString(R.string.reviews_title) + " " + REPORT + "\nعلی رضایی\nگزارش دقیق و کاربردی بود.\n2024-11-20\n۴\n۰"));
    }

    /**
     * A review sent just before the user closes its form still reaches the list, and the
     * server's answer, arriving after the form is gone, is let go.
     */
    @Test
    public void aReviewSentAsItsFormCloses() {
        FragmentActivity product = openProduct("مشاوره‌ی سبد سهام");
        click(product.findViewById(R.id.purchase_layout));
        answer(product.getString(R.string.login_caption));
        signIn(product, MINA);
        click(product.findViewById(R.id.review_button));
        DialogFragment form = dialog(product, "SubmitProductReviewDialogFragment");
        ((RatingBar) form.getView().findViewById(R.id.dialog_rating_rb_rate)).setRating(4);
        ((EditText) form.getView().findViewById(R.id.dialog_rating_et_comment)).setText("جمع‌بندی خوبی داشت.");
        // Submit is pressed and the form dismissed at once, with pending fragment transactions
        // run, so the server's answer arrives after the form is gone.
        form.getView().findViewById(R.id.dialog_rating_bt_submit).performClick();
        form.dismiss();
        product.getSupportFragmentManager().executePendingTransactions();

        click(product.findViewById(R.id.see_all_reviews));
        Activity list = next("the reviews").get();
        // The list must still show the comment; the final settle lets the late answer be handled
        // within this test.
        waitFor("the review", () -> text(list).contains("جمع‌بندی خوبی داشت."));
        settle();
    }
}
