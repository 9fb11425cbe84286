/*
 * Dialog listing quotes as orderable rows. newInstance stores the list in an instance field.
 * onCreateView then inflates one item_order row per quote into the container, showing the quote's
 * display name, a price block and an order button. Each button posts a ChoiceSubmitEvent for its
 * own quote on the default EventBus. The list lives only in the field, so a fragment built without
 * newInstance, or given a null list, shows the title and message with no rows.
 */
package com.torrador.newsapp.fragment.orders;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.login.ChoiceSubmitEvent;
import com.torrador.newsapp.dialogs.BaseDialogFragment;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.Quote;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderListFragment extends BaseDialogFragment {
    /**
     * Set only by newInstance and read on each onCreateView, so every rebuilt view uses the same
     * list.
     */
    private List<Quote> items;

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.layout_order_list, viewGroup, false);
        LinearLayout itemsContainer = (LinearLayout) inflate.findViewById(R.id.layoutItems);
        TextView title = (TextView) inflate.findViewById(R.id.dialog_title);
        TextView question = (TextView) inflate.findViewById(R.id.dialog_message);
        Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(getContext());
        title.setTypeface(defaultTypeface);
        question.setTypeface(defaultTypeface);
        question.setText(getString(R.string.available_orders));
        question.setVisibility(View.VISIBLE);
        // The close button is hidden when the fragment is embedded instead of shown as a dialog.
        if (!getShowsDialog()) {
            inflate.findViewById(R.id.dialog_close_button).setVisibility(View.GONE);
        }

        // Empties the container before one row per quote is added.
        itemsContainer.removeAllViews();

        if (items != null) {
            for (final Quote quote : items) {

                // Inflated unattached so addView below controls when the row joins the container.
                View itemView = layoutInflater.inflate(R.layout.item_order, itemsContainer, false);
                Button order = (Button) itemView.findViewById(R.id.btn_order);
                TextView orderTitle = (TextView) itemView.findViewById(R.id.order_title);
                TextView priceDetails = (TextView) itemView.findViewById(R.id.tv_price_details);

                orderTitle.setTypeface(defaultTypeface);
                priceDetails.setTypeface(defaultTypeface);
                order.setTypeface(defaultTypeface);

                orderTitle.setText(quote.getDisplayName());

                SpannableStringBuilder ssb = new SpannableStringBuilder();

                // With an open price, two lines are built: the open price, coloured and struck
                // through, then the current price. Without one, only the current price appears.
                // Example: open price 120 and company name "X" give a first line "120 X" of length
                // 3 + 1 + 1 = 5, so the spans cover characters 0 to 5.
                if(quote.getOpenPrice()!=null) {
                    ssb.append(NumberFormatter.localizeDigits(String.valueOf(quote.getOpenPrice())));
                    ssb.append(" ");
                    ssb.append(quote.getCompanyName());
                    ssb.append("\n");
                    ssb.append(NumberFormatter.localizeDigits(String.valueOf(quote.getPrice())));
                    ssb.append(" ");
                    ssb.append(quote.getCompanyName());
                    // Colour and strike through the first line
                    int firstLineLength = String.valueOf(quote.getOpenPrice()).length() + 1 + quote.getCompanyName().length();
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the styling from spreading to text inserted
                    // at either end of the range.
                    ssb.setSpan(new ForegroundColorSpan(ColorUtils.getColorFromAttr(getContext(), R.attr.colorSaleColor)), 0, firstLineLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new StrikethroughSpan(), 0, firstLineLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    // With no open price, the single line is unstyled.
                    ssb.append(NumberFormatter.localizeDigits(String.valueOf(quote.getPrice())));
                    ssb.append(" ");
                    ssb.append(quote.getCompanyName());
                }

                priceDetails.setText(ssb);

                // Each listener captures its own row's quote, so every button passes its own item,
                // wrapped in a ChoiceSubmitEvent, to EventBus.getDefault().post.
                order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new ChoiceSubmitEvent(quote));
                    }
                });

                // Rows are added in list order, so the list order is the display order.
                itemsContainer.addView(itemView);
            }
        }

        return inflate;
    }

    /**
     * This code does not copy the list; the stored reference is the one passed in.
     */
    public static OrderListFragment newInstance(List<Quote> items) {
        OrderListFragment fragment = new OrderListFragment();
        fragment.items = items;
        return fragment;
    }
}
