/*
 * Passes each text change of one EditText to a listener, with that EditText and the new text, so
 * one listener can tell several fields apart.
 */
package com.torrador.newsapp.customviews;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Reports every text change of one EditText, with the new text as a String.
 */
public class TextChangeWatcher implements TextWatcher {

    public interface TextChangeListener {
        void onEditTextChanged(EditText text, String s);
    }

    private final EditText editText;
    private final TextChangeListener listener;

    /**
     * The constructor does not register itself; it must still be added with
     * addTextChangedListener.
     */
    public TextChangeWatcher(EditText editText, TextChangeListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs during the change, before afterTextChanged.
        listener.onEditTextChanged(editText, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
