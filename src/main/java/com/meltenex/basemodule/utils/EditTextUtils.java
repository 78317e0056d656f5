package com.meltenex.basemodule.utils;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Small EditText helpers.
 */
public class EditTextUtils {

    /** Longest plate number (new-energy plates have 8 characters). */
    public static final int PLATE_MAX_LENGTH = 8;

    /** Puts the cursor after the text, e.g. after a prefilled value. */
    public static void moveCursorToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    /** Plate number input: upper case, at most {@link #PLATE_MAX_LENGTH} characters, cursor at the end. */
    public static void limitInput(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(PLATE_MAX_LENGTH)});
        moveCursorToEnd(editText);
    }
}
