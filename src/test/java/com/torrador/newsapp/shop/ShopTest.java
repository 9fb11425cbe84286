/*
 * Walks the shop as a user would: from Home to ShopActivity and the shop tab, product pages with
 * prices, reviews and image and video previews, orders ending on an unpaid payment page, forms
 * kept across rotation, reviews and votes, and premium plans from the drawer header. Each test
 * starts from a fresh install; ShopSteps opens products and order forms and fetches the page a
 * browser intent names, whose text shows what the server received. Form rows are picked by their
 * position in the form's layout, and field and check reach a row's edit text or checkbox.
 */
package com.torrador.newsapp.shop;

import static com.torrador.newsapp.AppHarness.*;
import static com.torrador.newsapp.shop.ShopSteps.COURSE;
import static com.torrador.newsapp.shop.ShopSteps.REPORT;
import static com.torrador.newsapp.shop.ShopSteps.openOrderForm;
import static com.torrador.newsapp.shop.ShopSteps.openProduct;
import static com.torrador.newsapp.shop.ShopSteps.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.PremiumServicesActivity;
import com.torrador.newsapp.activities.ShopActivity;
import com.torrador.newsapp.activities.ShopProductActivity;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.customviews.PishroidTextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The shop's jobs and premium plans, each from a fresh install through Home, as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void setUp() {
        freshInstall();
    }

    /**
     * The dashboard's shop link opens ShopActivity with the shop's sections; Home's fifth tab
     * lists them too, and a product there opens its page.
     */
    @Test
    public void browseTheShop() {
        Activity home = home().get();
        // The view-more link may not exist before the dashboard loads, so it is null-checked
        // before isShown.
        waitFor("the dashboard", () -> home.findViewById(R.id.tvTopProductsViewMore) != null
                && home.findViewById(R.id.tvTopProductsViewMore).isShown());
        // The link opens ShopActivity, whose sections must hold the course, two section headings
        // and a price of 890,000 in Persian digits.
        click(home.findViewById(R.id.tvTopProductsViewMore));
        Activity shop = next("the shop").get();
        assertTrue(shop instanceof ShopActivity);
        waitFor("the shop's sections", () -> text(shop).contains(COURSE));
        String sections = text(shop);
        assertTrue(sections, sections.contains("گزارش‌ها و مشاوره") && sections.contains("آموزش") && sections.contains("۸۹۰,۰۰۰"));
        // The shop is finished so the next steps act on Home's shop tab.
        shop.finish();

        click(home.findViewById(R.id.navigation_investment));
        waitFor("the shop tab", () -> text(home).contains("۸۹۰,۰۰۰"));
        // Clicking the report's name on the tab opens ShopProductActivity, which must load its
        // description.
        clickText(root(home), REPORT);
        Activity product = next("the product page").get();
        assertTrue(product instanceof ShopProductActivity);
        waitFor("the product", () -> text(product).contains("تحلیل بنیادی و تکنیکال فولاد مبارکه"));
    }

    /** Turned on its side, the shop shows its sections again, once. */
    @Test
    public void shopAfterRotation() {
        Activity home = home().get();
        waitFor("the dashboard", () -> home.findViewById(R.id.tvTopProductsViewMore) != null
                && home.findViewById(R.id.tvTopProductsViewMore).isShown());
        click(home.findViewById(R.id.tvTopProductsViewMore));
        ActivityController<? extends Activity> shop = next("the shop");
        waitFor("the shop's sections", () -> text(shop.get()).contains(COURSE));
        // recreate rebuilds the activity as a rotation does; the sections must load again with
        // exactly one fragment in the manager, so no second copy was added.
        shop.recreate();
        waitFor("the shop's sections again", () -> text(shop.get()).contains(COURSE));
        assertEquals(1, ((FragmentActivity) shop.get()).getSupportFragmentManager().getFragments().size());
    }

    /** A product's page shows its prices and reviews; its images and its video open full screen. */
    @Test
    public void productWithImagesAndVideo() {
        FragmentActivity product = openProduct(REPORT);
        String details = text(product);
        // The page must show the full price, the sale price, the 20% off label and a review's
        // text.
        assertTrue(details, details.contains("۱۵۰,۰۰۰") && details.contains("۱۲۰,۰۰۰")
                && details.contains("۲۰٪ تخفیف") && details.contains("کاش نمودارهای بیشتری داشت."));
        ViewGroup strip = product.findViewById(R.id.image_container);
        // The second image is tapped; the intent is peeked before next takes it, and its
        // IMAGE_URLS entry at IMAGE_INDEX must be that image's path.
        click(strip.getChildAt(1).findViewById(R.id.image_view));
        Intent opened = shadowOf(product.getApplication()).peekNextStartedActivity();
        assertEquals("/media/shop/report-page2.png", opened.getStringArrayExtra("IMAGE_URLS")[opened.getIntExtra("IMAGE_INDEX", -1)]);
        Activity preview = next("the image preview").get();
        // The preview is done once it holds a drawable and shows no network-error text.
        waitFor("the image", () -> ((ImageView) preview.findViewById(R.id.imagePreview)).getDrawable() != null
                && !text(preview).contains(preview.getString(R.string.ErrorNetworkUnavailableDetail)));

        // Both are finished so openProductFromShown can open the course from the shop tab
        // openProduct left on Home.
        product.finish();
        preview.finish();
        FragmentActivity course = ShopSteps.openProductFromShown(COURSE);
        // The course's first item is a video; its preview sets the player's URI, which must end
        // with the intro's path.
        click(((ViewGroup) course.findViewById(R.id.image_container)).getChildAt(0).findViewById(R.id.image_view));
        Activity video = next("the video preview").get();
        VideoView player = video.findViewById(R.id.activity_shop_product_video_preview_videoView);
        waitFor("the video", () -> shadowOf(player).getVideoURIString() != null);
        assertTrue(shadowOf(player).getVideoURIString(), shadowOf(player).getVideoURIString().endsWith("/media/shop/course-intro.mp4"));
    }

    /**
     * A guest who buys is asked to sign in; signed in, the order form (text, a choice, a Jalali
     * date, a time, a checkbox) goes to the server, which names a payment page that says unpaid.
     */
    @Test
    public void orderGoesToTheUnpaidPaymentPage() {
        FragmentActivity product = openProduct(REPORT);
        click(product.findViewById(R.id.purchase_layout));
        answer(product.getString(R.string.login_caption));
        signIn(product, SARA);
        click(product.findViewById(R.id.purchase_layout));
        DialogFragment form = dialog(product, "ShopProductPurchaseDialogFragment");
        ViewGroup fields = form.getView().findViewById(R.id.fragment_dynamic_form_ll_form);
        ((EditText) field(fields, 0)).setText("سارا کاظمی");
        ((EditText) field(fields, 1)).setText(SARA);
        click(field(fields, 2));
        answer("PDF");
        check(fields.getChildAt(3), "تکنیکال");
        click(field(fields, 4));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(field(fields, 5));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        check(fields.getChildAt(6), "قوانین را می‌پذیرم");
        // The chosen date and time are read back and turned into Latin digits without leading
        // zeros, as the payment page prints them; a time of ۰۹:۰۵ becomes 9:5.
        String date = latin(((EditText) field(fields, 4)).getText().toString());
        String time = latin(((EditText) field(fields, 5)).getText().toString());
        click(form.getView().findViewById(R.id.fragment_dynamic_form_tv_submit));

        // Submitting starts a browser intent; page fetches its address, and the text must list
        // each field as sent and the word unpaid.
        Intent browser = ShopSteps.browser();
        String page = page(browser.getDataString());
        assertTrue(page, page.contains("full_name: سارا کاظمی") && page.contains("format: PDF")
                && page.contains("topics: [\"تکنیکال\"]") && page.contains("agree: true")
                && page.contains("delivery_date: " + date) && page.contains("call_time: " + time)
                && page.contains("unpaid"));
    }

    /** Turned on its side, the open order form still shows its fields. */
    @Test
    public void orderFormAfterRotation() {
        ActivityController<? extends Activity> screen = openOrderForm(REPORT);
        // openOrderForm leaves the form open; after recreate the dialog fragment must come back
        // with all seven rows.
        screen.recreate();
        View form = form((FragmentActivity) screen.get(), "ShopProductPurchaseDialogFragment");
        ViewGroup fields = form.findViewById(R.id.fragment_dynamic_form_ll_form);
        assertEquals(7, fields.getChildCount());
    }

    /** An error on an order form's field shows on one line at the right, and the form still lays out. */
    @Test
    public void orderFormErrorLabel() {
        ActivityController<? extends Activity> screen = openOrderForm(REPORT);
        View form = form((FragmentActivity) screen.get(), "ShopProductPurchaseDialogFragment");
        ViewGroup fields = form.findViewById(R.id.fragment_dynamic_form_ll_form);
        PishroidTextInputLayout name = fields.getChildAt(0).findViewById(R.id.item_edittext_layout_pi_text_input_layout);
        // Setting an error adds the layout's error label; after settling it must have width, right
        // gravity and one line at most.
        name.setError("نام را وارد کنید.");
        settle();
        TextView label = name.findViewById(com.google.android.material.R.id.textinput_error);
        assertTrue(label.getWidth() > 0);
        // The mask drops vertical bits, so RIGHT combined with CENTER_VERTICAL still equals RIGHT.
        assertEquals(Gravity.RIGHT, label.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(1, label.getMaxLines());
    }

    /**
     * Signed in, a user writes a review, which the reviews list then shows first, and votes on
     * another, which the list then counts.
     */
    @Test
    public void writeAndVoteOnReviews() {
        FragmentActivity product = openProduct(REPORT);
        click(product.findViewById(R.id.purchase_layout));
        answer(product.getString(R.string.login_caption));
        signIn(product, MINA);
        click(product.findViewById(R.id.review_button));
        View rating = dialog(product, "SubmitProductReviewDialogFragment").getView();
        ((RatingBar) rating.findViewById(R.id.dialog_rating_rb_rate)).setRating(4);
        ((EditText) rating.findViewById(R.id.dialog_rating_et_comment)).setText("جمع‌بندی خوبی داشت.");
        // Submitting must close the form and show the thanks dialog, which is dismissed so later
        // dialogs are not confused with it.
        click(rating.findViewById(R.id.dialog_rating_bt_submit));
        waitFor("the thanks", () -> dialog(product, "SubmitProductReviewDialogFragment") == null);
        assertTrue(text(latestDialog().getWindow().getDecorView()).contains(product.getString(R.string.your_comment_has_been_registered_successful)));
        latestDialog().dismiss();

        ViewGroup reviews = product.findViewById(R.id.reviews_container);
        // Liking the first review must raise its count from four to five.
        click(reviews.getChildAt(0).findViewById(R.id.like_icon));
        waitFor("the vote", () -> text(reviews.getChildAt(0)).contains("۵"));

        click(product.findViewById(R.id.see_all_reviews));
        Activity list = next("the reviews").get();
        waitFor("the reviews", () -> text(list).contains("مریم احمدی"));
        String shown = text(list);
        // In the full list MINA's new review must come before the older one, which now counts five
        // likes.
        assertTrue(shown, shown.contains("مینا صالحی\nجمع‌بندی خوبی داشت.")
                && shown.indexOf("جمع‌بندی خوبی داشت.") < shown.indexOf("گزارش دقیق و کاربردی بود.")
                && shown.contains("علی رضایی\nگزارش دقیق و کاربردی بود.\n2024-11-20\n۵\n"));
    }

    /**
     * From the drawer's header, the premium plans; a guest who picks one signs in, chooses an
     * option, and the server names a payment page that says unpaid. Back from it, the plan is not
     * the user's: nothing ends paid.
     */
    @Test
    public void subscribeToAPlan() {
        Activity home = home().get();
        // The drawer header's user image opens PremiumServicesActivity.
        click(openDrawer(home).findViewById(R.id.img_user_image));
        ActivityController<? extends Activity> screen = next("the premium plans");
        FragmentActivity plans = (FragmentActivity) screen.get();
        assertTrue(plans instanceof PremiumServicesActivity);
        waitFor("the plans", () -> text(plans).contains("اشتراک طلایی"));
        click(plans.findViewById(R.id.btn_subscription));
        // REZA signs in from the subscribe button; the select_subscription dialog then offers the
        // plans' options with their full and reduced toman prices.
        signIn(plans, REZA);
        waitFor("the options", () -> dialog(plans, "select_subscription") != null);
        View options = dialog(plans, "select_subscription").getView();
        String offered = text(options);
        assertTrue(offered, offered.contains("سه ماهه") && offered.contains("۵۹۰۰۰۰ تومان\n۴۹۰۰۰۰ تومان"));
        click(options.findViewById(R.id.btn_order));

        Intent browser = ShopSteps.browser();
        String page = page(browser.getDataString());
        // The payment page must name the chosen plan at 490000 and say unpaid.
        assertTrue(page, page.contains("اشتراک نقره‌ای — یک ماهه") && page.contains("490000") && page.contains("unpaid"));
        // Back on the plans, once loading ends the button must still offer the free trial and no
        // payment-success dialog may show, so nothing ended paid.
        backTo(screen);
        PishroidLoadAndErrorLayout loading = plans.findViewById(R.id.load_error_layout);
        waitFor("the plans again", () -> !loading.isShowingLoadingOrError());
        assertEquals(plans.getString(R.string.premier_service_start_free_trial),
                ((TextView) plans.findViewById(R.id.btn_subscription)).getText().toString());
        assertTrue(latestDialog() == null || !text(latestDialog().getWindow().getDecorView())
                .contains(plans.getString(R.string.premum_payment_success_message_title)));
    }

    /** The field of the form's row. */
    private static View field(ViewGroup fields, int row) {
        // Every row's edit text has the same id, so the row index alone picks the field.
        return fields.getChildAt(row).findViewById(R.id.item_edittext_layout_et_edittext);
    }

    /** Ticks the checkbox beside this label. */
    private static void check(View row, String label) {
        // The label is found by its text, and its parent holds the row's checkbox, which is
        // clicked.
        View title = findText(row, label);
        click(((View) title.getParent()).findViewById(R.id.item_edittext_layout_boolean_cb_checkbox));
    }

    /** Persian digits as Latin ones, without leading zeros: ۱۴۰۳/۰۹/۰۵ as 1403/9/5. */
    private static String latin(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            // The Persian digits ۰ to ۹ are consecutive characters, so c minus ۰ gives the digit
            // added to '0'; any other character passes through unchanged.
            out.append(c >= '۰' && c <= '۹' ? (char) ('0' + c - '۰') : c);
        }
        // A zero is dropped only at the start or after / or : and when another digit follows, so
        // 10 and a lone 0 stay as they are.
        return out.toString().replaceAll("(^|[/:])0(\\d)", "$1$2");
    }
}
