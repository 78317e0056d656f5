/*
 * An EditText with an eye icon in its right-hand drawable slot; a tap released inside the icon's
 * horizontal span switches between masked and plain text. onTouchEvent decides whether the tap hit
 * the icon, and hidePassword or showPassword then changes the transformation method and replaces
 * the held icon. The fields passwordVisible and iconDrawable are shared by the touch, toggle and
 * focus code. The icon is attached once in init and attached again on each focus or text change
 * through setToggleIconVisible.
 */
package com.meltenex.loginmodule.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.meltenex.loginmodule.R;

public class PasswordToggleEditText
        extends android.support.v7.widget.AppCompatEditText
        implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Starts false, so the first tap on the icon takes the show branch.
     */
    private boolean passwordVisible = false;
    /**
     * The drawable placed in the right-hand slot; it is replaced on each toggle, and its bounds
     * are always set to its intrinsic size.
     */
    private Drawable iconDrawable;

    public PasswordToggleEditText(Context context) {
        this(context, null);
    }

    public PasswordToggleEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordToggleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        iconDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_login_pwd_hide);
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would have empty bounds.
        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
        setToggleIconVisible(false);

        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables() is the right-hand drawable (the order is left, top,
        // right, bottom).
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Example: width 600, right padding 20 and icon width 48 count as a hit for 532 <
                // x < 580, both ends excluded.
                boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - iconDrawable.getIntrinsicWidth())) &&
                        (event.getX() < ((getWidth() - getPaddingRight())));
                if (isInnerWidth) {
                    if (passwordVisible) {
                        hidePassword();
                    } else {
                        showPassword(event);
                    }

                    // 取消ACTION_UP事件发生,让onTouchEvent()不能接收到该事件,从而让该事件无效
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    onTouchEvent(event);
                    // Returning true keeps the base class from handling this release as a normal
                    // tap on the text.
                    return true;
                }
            }
        }
        // Touches outside the icon, and any action other than a release, get the normal editing
        // behaviour.
        return super.onTouchEvent(event);
    }

    private void hidePassword() {
        passwordVisible = false;
        iconDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_login_pwd_hide);
        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        postInvalidate();

        // Puts the cursor back at the end of the text after the mode switch.
        setSelection(getText().length());
    }

    private void showPassword(MotionEvent event) {
        passwordVisible = true;
        // The hit test is repeated with the current icon's width; passwordVisible is set before it
        // either way.
        boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - iconDrawable.getIntrinsicWidth())) &&
                (event.getX() < ((getWidth() - getPaddingRight())));
        if (isInnerWidth) {
            iconDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_login_pwd_show);
            iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight());
            // Characters are shown as typed instead of as dots.
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            postInvalidate();
            Editable text = getText();
            if (text != null) {
                Selection.setSelection(text, text.length());
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On gaining focus the icon call receives whether any text exists.
            final String text = getText().toString();
            setToggleIconVisible(text.length() > 0);
        } else {
            setToggleIconVisible(false);
            // Hook that runs after focus is lost; empty here, so subclasses override it to react.
            onFocusLost();
        }
    }

    public void setToggleIconVisible(boolean visible) {
        // 图标始终显示，visible不影响结果
        if (iconDrawable != null) {
            // Slots 0, 1 and 3 are passed back unchanged, so only the right-hand drawable is
            // replaced.
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                    iconDrawable, getCompoundDrawables()[3]);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setToggleIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Returns an unstarted animation that slides up to 10 px right and back;
     * CycleInterpolator(count) repeats that count times in 500 ms, for example count 5 gives five
     * 100 ms swings.
     */
    public Animation createShakeAnimation(int count) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(count));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    public void onFocusLost() {}
}
