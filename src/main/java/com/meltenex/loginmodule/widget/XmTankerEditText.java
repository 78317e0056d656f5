/*
 * An EditText whose right-hand drawable from the layout becomes a clear button. A release inside
 * that drawable empties the field. The button is shown only while the field has focus and holds
 * text, which needs the focused flag shared by the focus listener and the text watcher. init also
 * puts a filter in front of any existing input filters that strips spaces from all input.
 */
package com.meltenex.loginmodule.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.meltenex.loginmodule.R;

import java.lang.reflect.Field;

/**
 * description : 自定义清除按钮edittext
 */
public class XmTankerEditText extends android.support.v7.widget.AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * The right-hand drawable present at construction; if it is null, setClearIconVisible(true)
     * still shows nothing.
     */
    private Drawable clearIcon;
    /**
     * Mirrors focus, so text set while the field is unfocused does not bring back the clear icon.
     */
    private boolean focused ;

    public XmTankerEditText(Context context) {
        this(context, null);
    }

    public XmTankerEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XmTankerEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        focused = false;
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon != null) {
            // Bounds are needed because setCompoundDrawables uses the drawable's own bounds.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
            setClearIconVisible(true);
        } else {
            setClearIconVisible(false);
        }

        setOnFocusChangeListener(this);
        addTextChangedListener(this);

        // The space filter is applied to this field itself.
        setEditTextInhibitInputSpace(this);
    }

    /**
     * 禁止EditText输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Spaces are dropped from every insertion, typed, committed or pasted; null keeps a source
        // without spaces as typed.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.subSequence(start, end).toString();
                // Example: pasting "12 34" arrives here as source "12 34" and is inserted as
                // "1234".
                if (input.contains(" ")) {
                    return input.replace(" ", "");
                }
                return null;
            }
        };
        // Put ahead of the existing filters, so a maxLength set in XML still holds and counts no spaces.
        InputFilter[] filters = editText.getFilters();
        InputFilter[] all = new InputFilter[filters.length + 1];
        all[0] = filter;
        // Existing filters shift up by one index so the new filter sits at index 0.
        System.arraycopy(filters, 0, all, 1, filters.length);
        editText.setFilters(all);
    }

    /**
     * Sets TextView's private cursor-resource field through reflection; any failure, such as the
     * field not existing, is caught and printed, and the default cursor stays.
     */
    private  void setCursorDrawable(EditText editText){
        try {
            // 获取属性
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // 设置光标drawable
            f.set(editText, R.drawable.editext_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // getTotalPaddingRight includes the drawable and its padding. Example: width 600,
            // total right padding 80 and plain padding 20 give a hit for 520 < x < 580.
            boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
                    (event.getX() < ((getWidth() - getPaddingRight())));
            if (isInnerWidth) {
                // Clearing the text fires onTextChanged with an empty sequence, which hides the
                // icon while focused.
                setText("");
                // 取消ACTION_UP事件发生,让onTouchEvent()不能接收到该事件,从而让该事件无效
                event.setAction(MotionEvent.ACTION_CANCEL);
                onTouchEvent(event);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored first, so onTextChanged sees the new focus state.
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // A null drawable removes the right-hand icon and leaves the other three slots as they
        // were.
        Drawable icon = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], icon, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //eidtext获取焦点后，并且输入的时候才回调时才 判断清除按钮显隐。
        if(focused){
            getText().toString().replace(" ","");
            // s already holds the new text, so an empty field hides the icon.
            setClearIconVisible(s.length() > 0);
        }

    }

    public void shake(){
        // Five cycles over the 1000 ms set below.
        startAnimation(createShakeAnimation(5));
    }

    public static Animation createShakeAnimation(int count) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(count));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
