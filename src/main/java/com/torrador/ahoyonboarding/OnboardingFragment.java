/*
 * Turns one OnboardingPage into a card view. newInstance copies the page's text, image, colours
 * and the card elevation into the fragment's argument Bundle, and keeps the typeface in a field.
 * onCreateView inflates the layout and reads each value back. It applies a colour only when it is
 * non-zero and the typeface only when one is present.
 */
package com.torrador.ahoyonboarding;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.torrador.newsapp.R;

/**
 * Shows one OnboardingPage as a card. The page travels in the arguments, so a recreated fragment
 * shows it again; the typeface is set by the adapter and falls back to the default.
 */
public class OnboardingFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back by onCreateView.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_BACKGROUND_COLOR = "background_color";
    private static final String KEY_TITLE_COLOR = "title_color";
    private static final String KEY_DESCRIPTION_COLOR = "description_color";
    private static final String KEY_ELEVATION = "elevation";

    /**
     * Held only in this field, not in the arguments. A fragment rebuilt from its Bundle alone has
     * null here, so onCreateView leaves the layout's typeface in place.
     */
    private Typeface typeface;

    public static OnboardingFragment newInstance(OnboardingPage page, float elevation, Typeface typeface) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, page.getTitle());
        args.putString(KEY_DESCRIPTION, page.getDescription());
        args.putInt(KEY_IMAGE, page.getImageResourceId());
        args.putInt(KEY_BACKGROUND_COLOR, page.getBackgroundColor());
        args.putInt(KEY_TITLE_COLOR, page.getTitleColor());
        args.putInt(KEY_DESCRIPTION_COLOR, page.getDescriptionColor());
        args.putFloat(KEY_ELEVATION, elevation);
        OnboardingFragment fragment = new OnboardingFragment();
        fragment.setArguments(args);
        fragment.typeface = typeface;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ahoy_fragment_onboarding, container, false);
        // Throws IllegalStateException when no arguments were set, so the fragment has to be
        // created through newInstance.
        Bundle args = requireArguments();
        CardView card = view.findViewById(R.id.cv_cardview);
        ImageView image = view.findViewById(R.id.iv_image);
        TextView title = view.findViewById(R.id.tv_title);
        TextView description = view.findViewById(R.id.tv_description);

        card.setCardElevation(args.getFloat(KEY_ELEVATION));
        // Zero is the page's unset value, and the card then keeps the background from the layout.
        // The title and description colours below follow the same rule.
        if (args.getInt(KEY_BACKGROUND_COLOR) != 0) {
            card.setCardBackgroundColor(args.getInt(KEY_BACKGROUND_COLOR));
        }
        image.setImageResource(args.getInt(KEY_IMAGE));
        title.setText(args.getString(KEY_TITLE));
        description.setText(args.getString(KEY_DESCRIPTION));
        if (args.getInt(KEY_TITLE_COLOR) != 0) {
            title.setTextColor(args.getInt(KEY_TITLE_COLOR));
        }
        if (args.getInt(KEY_DESCRIPTION_COLOR) != 0) {
            description.setTextColor(args.getInt(KEY_DESCRIPTION_COLOR));
        }
        if (typeface != null) {
            title.setTypeface(typeface);
            description.setTypeface(typeface);
        }
        return view;
    }
}
