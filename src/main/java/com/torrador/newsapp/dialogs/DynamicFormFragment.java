/*
 * Builds a form at run time from a list of RelatedFile field descriptions and collects what the
 * user enters into one map keyed by each field's file name. onAttach requires the host context to
 * be an OnFormSubmitListener. onCreate restores the fields from the JSON that newInstance put in
 * the arguments. onViewCreated inflates one row per field, picked by its numeric type, and wires
 * listeners that keep `values` current on every edit. The submit button then hands that map and
 * the free-text comment to the listener.
 */
package com.torrador.newsapp.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.customviews.DatePickerEditText;
import com.torrador.newsapp.customviews.JDatePickerEditText;
import com.torrador.newsapp.customviews.PishroidTextInputEditText;
import com.torrador.newsapp.customviews.PishroidTextInputLayout;
import com.torrador.newsapp.customviews.SpinnerEditText;
import com.torrador.newsapp.customviews.SpinnerItem;
import com.torrador.newsapp.customviews.TimePickerEditText;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.market.dto.RelatedFile;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DynamicFormFragment extends DimmedSheetDialog {

    /**
     * Current answers by field key: Long or Double for numeric fields, String for text, date and
     * time fields, Boolean for a single checkbox, and a Set of option strings for multi-option
     * fields. A text field's key is removed when its text is emptied, so a missing key means no
     * input.
     */
    private Map<String, Object> values;
    /**
     * Set in onAttach and cleared in onDetach; submit clicks do nothing while it is null.
     */
    private OnFormSubmitListener listener;
    /**
     * Filled directly by newInstance, or from the JSON arguments in onCreate when the fragment is
     * recreated; read only when rows are built in onViewCreated.
     */
    private List<RelatedFile> formFields;
    private static final String ARG_FORM_FIELDS = "form_fields";

    /**
     * Constructor
     */
    public DynamicFormFragment() {
        values = new HashMap<>();
    }

    /**
     * Throws if the host context does not implement OnFormSubmitListener, so an attached fragment
     * always has a receiver for submit until onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFormSubmitListener) {
            listener = (OnFormSubmitListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement ItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreated has no fields yet; they come back from its arguments.
        if (formFields == null && getArguments() != null) {
            // The TypeToken keeps the generic element type, so Gson rebuilds RelatedFile objects
            // rather than untyped maps.
            formFields = GsonHelper.getGson().fromJson(getArguments().getString(ARG_FORM_FIELDS),
                    new TypeToken<List<RelatedFile>>() {}.getType());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dynamic_form, container,
                false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Rows are built in list order, and each row's listeners capture that field's key and type as
     * finals, so later edits write to the right map entry.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        Typeface typeface = TypefaceUtils.getDefaultTypeface(getContext());

        TextView titleTextView = rootView
                .findViewById(R.id.fragment_dynamic_form_tv_form_title);
        titleTextView.setTypeface(typeface);

        LinearLayout formLayout = rootView
                .findViewById(R.id.fragment_dynamic_form_ll_form);
        // Clears any children already in the container, so only the rows built below are shown.
        formLayout.removeAllViews();
        // The rows share view ids, so their saved states would overwrite each other; they are
        // built fresh instead.
        formLayout.setSaveFromParentEnabled(false);

        // A null or empty field list leaves only the comment box and the submit button.
        if (formFields != null && formFields.size() > 0) {
            for (int i = 0; i < formFields.size(); i++) {

                RelatedFile currentField = formFields.get(i);
                // Two fields with the same file name write to one map entry, and the last write
                // wins.
                final String key = currentField.getFileName();
                final int type = currentField.getFileType();
                currentField.isRemote();

                // Stays null for a type code that none of the branches below handle, such as 0 or
                // 14; then no row is added.
                View currentView = null;

                // text, numeric, phone and e-mail fields share one plain input layout
                if (type == 1
                        || type == 2
                        || type == 3
                        || type == 5
                        || type == 11
                        || type == 12
                        || type == 13) {

                    currentView = getLayoutInflater()
                            .inflate(R.layout.item_editext_layout, formLayout, false);

                    PishroidTextInputLayout inputLayout = currentView
                            .findViewById(R.id.item_edittext_layout_pi_text_input_layout);
                    PishroidTextInputEditText inputEditText = currentView
                            .findViewById(R.id.item_edittext_layout_et_edittext);

                    inputLayout.setTypeface(typeface);
                    inputEditText.setTypeface(typeface);
                    inputLayout.setHint(currentField.getDisplayName());
                    applyInputType(inputEditText, type);
                    inputEditText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Empty text removes the key instead of storing an empty string. Text
                            // that does not parse still stores a key: with type 1, "12" stores
                            // Long 12, but "-" makes convertValue return null, so the key maps to
                            // null.
                            if (s.length() > 0) {
                                Object value = convertValue(s.toString(),
                                        type);
                                values.put(key, value);
                            } else {
                                values.remove(key);
                            }
                        }
                    });
                } else if (type == 4) {

                    currentView = getLayoutInflater().inflate(
                            R.layout.item_editext_layout_boolean, formLayout, false);

                    TextView titleCheckBox = currentView.findViewById(R.id.item_edittext_layout_boolean_et_title);

                    titleCheckBox.setTypeface(typeface);
                    titleCheckBox.setText(currentField.getDisplayName());

                    CheckBox checkBox = currentView.findViewById(R.id.item_edittext_layout_boolean_cb_checkbox);
                    checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            values.put(key, isChecked);
                        }
                    });
                    // Seeds the entry so an untouched checkbox is submitted as false rather than
                    // missing.
                    values.put(key, false);

                } else if (type == 6) {

                    currentView = getLayoutInflater().inflate(
                            R.layout.item_editext_layout_date_picker, formLayout, false);

                    PishroidTextInputLayout inputLayout = currentView
                            .findViewById(R.id.item_edittext_layout_pi_text_input_layout);
                    DatePickerEditText inputEditText = currentView
                            .findViewById(R.id.item_edittext_layout_et_edittext);

                    inputLayout.setTypeface(typeface);
                    inputEditText.setTypeface(typeface);
                    inputLayout.setHint(currentField.getDisplayName());

                    // Nothing is stored until the user picks a date, so an unpicked date field has
                    // no key in the map.
                    inputEditText.setupDatePicker(getChildFragmentManager(), new DatePickerEditText.DateSetListener() {
                        @Override
                        public void onDateSet(int year, int month, int day) {
                            // Numbers are joined without zero padding; the picker counts months
                            // from 0, so one is added, as in the date the field shows.
                            values.put(key, year + "/" + (month + 1) + "/" + day);
                        }
                    });

                } else if (type == 7) {

                    currentView = getLayoutInflater().inflate(
                            R.layout.item_editext_layout_jdate_picker, formLayout, false);

                    PishroidTextInputLayout inputLayout = currentView
                            .findViewById(R.id.item_edittext_layout_pi_text_input_layout);
                    JDatePickerEditText inputEditText = currentView
                            .findViewById(R.id.item_edittext_layout_et_edittext);

                    inputLayout.setTypeface(typeface);
                    inputEditText.setTypeface(typeface);
                    inputLayout.setHint(currentField.getDisplayName());

                    inputEditText.showDatePicker(getChildFragmentManager(), new JDatePickerEditText.OnDateSetListener() {
                        @Override
                        public void onDateSet(int year, int month, int day) {
                            values.put(key, year + "/" + (month + 1) + "/" + day);
                        }
                    });

                } else if (type == 8) {

                    currentView = getLayoutInflater().inflate(
                            R.layout.item_editext_layout_time, formLayout, false);

                    PishroidTextInputLayout inputLayout = currentView
                            .findViewById(R.id.item_edittext_layout_pi_text_input_layout);
                    TimePickerEditText inputEditText = currentView
                            .findViewById(R.id.item_edittext_layout_et_edittext);

                    inputLayout.setTypeface(typeface);
                    inputEditText.setTypeface(typeface);
                    inputLayout.setHint(currentField.getDisplayName());

                    // Parts are joined without padding, so hour 9, minute 5, second 0 are stored
                    // as "9:5:0"; the key is absent until a time is picked.
                    inputEditText.setupTimePicker(getChildFragmentManager(), new TimePickerEditText.TimePickerListener() {
                        @Override
                        public void onTimeSet(int hour, int min, int sec) {
                            values.put(key, hour + ":" + min + ":" + sec);
                        }
                    });

                } else if (type == 9) {

                    currentView = getLayoutInflater().inflate(
                            R.layout.item_editext_layout_spinner, formLayout, false);

                    PishroidTextInputLayout inputLayout = currentView
                            .findViewById(R.id.item_edittext_layout_pi_text_input_layout);
                    SpinnerEditText inputEditText = currentView
                            .findViewById(R.id.item_edittext_layout_et_edittext);

                    // Each supported option string becomes a FormOption whose value and label are
                    // that same string, so the entry holds the chosen text.
                    List<SpinnerItem> items = new ArrayList<>();
                    for (String option : currentField.getSupportedTypes()) {
                        items.add(new FormOption(option));
                    }
                    // The key stays absent until an item is selected.
                    inputEditText.setOnItemSelectedListener(new SpinnerEditText.OnItemSelectedListener<FormOption>() {

                        @Override
                        public void onItemSelected(FormOption item, int index) {

                            Object value = item.value;
                            values.put(key, value);
                        }
                    });
                    inputEditText.setItems(items);

                    inputLayout.setTypeface(typeface);
                    inputEditText.setTypeface(typeface);
                    inputLayout.setHint(currentField.getDisplayName());

                } else if (type == 10) {

                    currentView = getLayoutInflater().inflate(
                            R.layout.item_editext_layout_boolean_multioption, formLayout, false);

                    TextView optionsTitleTextView = currentView
                            .findViewById(R.id.item_edittext_layout_boolean_et_title);
                    optionsTitleTextView.setTypeface(typeface);
                    optionsTitleTextView.setText(currentField.getDisplayName());

                    LinearLayout checkBoxLayout = currentView
                            .findViewById(R.id.item_edittext_layout_boolean_multioption_ll_container);
                    checkBoxLayout.removeAllViews();

                    // One checkbox per option; all of them update the single Set stored under this
                    // field's key.
                    for (final String option : currentField.getSupportedTypes()) {

                        View checkBoxView = getLayoutInflater().inflate(R.layout.item_editext_layout_boolean,
                                checkBoxLayout, false);

                        TextView titleCheckBox = checkBoxView.findViewById(R.id.item_edittext_layout_boolean_et_title);
                        titleCheckBox.setTypeface(typeface);
                        titleCheckBox.setText(option);

                        CheckBox checkBox = checkBoxView.findViewById(R.id.item_edittext_layout_boolean_cb_checkbox);
                        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                // Starts a new set when the entry is not yet a Set (it is false
                                // until the first box changes); after that the stored set is
                                // changed in place. With options A and B: checking A gives {A},
                                // checking B gives {A, B}, and unchecking A gives {B}. Unchecking
                                // every box leaves an empty set, not false.
                                Set<String> selectedItemList = new HashSet<>();
                                Object object = values.get(key);
                                if (object instanceof Set<?>) {
                                    selectedItemList = (Set<String>) object;
                                }
                                if (isChecked) {
                                    selectedItemList.add(option);
                                } else {
                                    selectedItemList.remove(option);
                                }

                                values.put(key, selectedItemList);
                            }
                        });
                        // Runs once per option but only writes false each time, so before any box
                        // changes the entry is a plain false.
                        values.put(key, false);

                        checkBoxLayout.addView(checkBoxView);
                    }

                }
                // Rows are added only for handled types; unknown codes are skipped with no
                // placeholder.
                if (currentView != null) {
                    formLayout.addView(currentView);
                }
            }
        }

        final EditText commentEditText = rootView
                .findViewById(R.id.fragment_dynamic_form_et_comment);
        TextView commentTitleTextView = rootView
                .findViewById(R.id.fragment_dynamic_form_tv_comment_title);
        commentEditText.setTypeface(typeface);
        commentTitleTextView.setTypeface(typeface);

        TextView submitTextView = rootView
                .findViewById(R.id.fragment_dynamic_form_tv_submit);
        submitTextView.setTypeface(typeface);
        // The map is passed as it is, not copied. The comment may be an empty string. This click
        // does not dismiss the dialog; the listener gets the fragment itself.
        submitTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFormSubmit(DynamicFormFragment.this,
                            values, commentEditText.getText().toString());
                }
            }
        });
    }

    /**
     * @return Return new instance of DynamicFormFragment
     */
    public static DynamicFormFragment newInstance(List<RelatedFile> formItems) {
        // The fields are set on the field for immediate use and also written as JSON into the
        // arguments, which onCreate reads back when formFields is null.
        DynamicFormFragment dynamicFormFragment = new DynamicFormFragment();
        // Kept in arguments too, so a fragment the system recreates still has its fields.
        dynamicFormFragment.formFields = formItems;
        Bundle arguments = new Bundle();
        arguments.putString(ARG_FORM_FIELDS, GsonHelper.getGson().toJson(formItems));
        dynamicFormFragment.setArguments(arguments);
        return dynamicFormFragment;
    }

    /**
     * @param relatedFileType see {@link RelatedFile}
     */
    private static void applyInputType(PishroidTextInputEditText inputEditText,
                                       int relatedFileType) {

        // Sets the keyboard for each plain-input type code: 1 signed whole numbers, 2 decimal
        // numbers without the signed flag, 3 multi-line text without suggestions, 5 single-line
        // text without suggestions, 11 and 12 e-mail variations, and 13 phone. Any other code
        // leaves the layout's own input type.
        switch (relatedFileType) {
            case 1:
                inputEditText
                        .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            case 2:
                inputEditText
                        .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 3:
                inputEditText
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                                | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case 5:
                inputEditText
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case 11:
                inputEditText
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 12:
                inputEditText
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                break;
            case 13:
                inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            default:
                break;
        }
    }

    /**
     * @param relatedFileType see {@link RelatedFile}
     * @return Returns the converter object to its type
     */
    private static Object convertValue(String value, int relatedFileType) {
        // Turns raw text into the value stored for a field type: type 1 gives a Long, type 2 a
        // Double, and types 3, 5, 11, 12 and 13 keep the String. Any other code gives null. For
        // type 2, "3.5" gives 3.5. For type 1, "3.5" or a number beyond the long range throws
        // NumberFormatException and the result is null. The only caller passes non-empty text, so
        // the empty-string guards do not fire from there.
        Object object = value;

        try {
            switch (relatedFileType) {
                case 1:
                    object = !StringUtils.isNullOrEmpty(value) ? Long.parseLong(value) : null;
                    break;
                case 2:
                    object = !StringUtils.isNullOrEmpty(value) ? Double.parseDouble(value) : null;
                    break;
                case 3:
                    object = value;
                    break;
                case 5:
                    object = value;
                    break;
                case 11:
                    object = value;
                    break;
                case 12:
                    object = value;
                    break;
                case 13:
                    object = value;
                    break;
                default:
                    object = null;
                    break;
            }
        } catch (NumberFormatException e) {
            // incomplete or out-of-range numbers such as "-" or "." are not stored as values
            object = null;
        }

        return object;
    }

    /**
     * Adapts one option string to SpinnerItem: value and label are the same text, and no icon,
     * subtitle or drawables are supplied.
     */
    public class FormOption implements SpinnerItem {

        private final String value;

        FormOption(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public String getLabel() {
            return value;
        }

        @Override
        public Integer getIconResId() {
            return null;
        }

        @Override
        public String getSubtitle() {
            return null;
        }

        @Override
        public Drawable[] getDrawables() {
            return null;
        }
    }

    /**
     * interface OnFormSubmitListener call this when submit is clicked
     */
    public interface OnFormSubmitListener {
        /**
         * Gets the fragment, the live answer map described on `values`, and the comment text,
         * which may be empty.
         */
        void onFormSubmit(DynamicFormFragment dynamicFormFragment, Map<String, Object> values, String comment);
    }
}
