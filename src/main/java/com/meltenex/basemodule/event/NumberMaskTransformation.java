package com.meltenex.basemodule.event;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the letters typed into an ID-number field in upper case (the check digit "x" as "X").
 */
public class NumberMaskTransformation extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
