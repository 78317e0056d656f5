/*
 * Extends EditText with a clear icon taken from its right compound drawable, a filter against
 * typed spaces, a shake animation and a callback for text changes. The icon is shown only while
 * the field is focused and holds text, and onFocusChange and onTextChanged keep it in step.
 * Lifting a finger over the icon's area empties the field. In init the view registers itself as
 * its own focus listener and text watcher, so onTextChanged forwards edits to changeCallback only
 * while the field is focused.
 */
package com.meltenex.graborder.widget;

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

import com.meltenex.graborder.R;

import java.lang.reflect.Field;

public class XmTankerEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * 删除按钮的引用
     */
    private Drawable clearIcon;
    /**
     * 控件是否有焦点
     */
    private boolean hasFocus;
    /**
     * Receives every text change made while the field is focused, including changes made through
     * setText.
     */
    public TextChangeCallback changeCallback;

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
        hasFocus = false;
        // 获取EditText的DrawableRight
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        // Shown at first, then hidden or shown again on the first focus change.
        setClearIconVisible(true);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

        setEditTextInhibitInputSpace(this);
    }

    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Drops an insertion that equals a lone space; returning null keeps any other
                // input as typed.
                if(source.equals(" ")){
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters already on the view, such as a maxLength set in XML.
        editText.setFilters(new InputFilter[]{filter});
    }

    public void setDefaultCursorDrawable(EditText et){
        try {
            // Writes the cursor drawable id into TextView's private field by reflection; any
            // failure is only printed and the cursor stays as it was.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(et, R.drawable.editext_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * TextView.class.getDeclaredField("mCursorDrawableRes");
     * 该字段返回了当前 EditText 输入光标的 drawable 资源 id，
     * 经过试验发现，只要更改该字段就可以更改光标的样式。
     */
    public void setCursorDrawable(EditText et,int drawableId) {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(et, drawableId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 当我们按下的位置 在 EditText的宽度 -
     * 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间
     * 距之间我们就算点击了图标，竖直方向不算
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {

                // For example, with width 400, total right padding 60 and plain right padding 10,
                // a lift at x between 340 and 390 clears the text; y is not checked. The event
                // still goes on to the superclass.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    this.setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 当输入框焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {
        // Keeps the left, top and bottom drawables and swaps only the right one.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Changes made while unfocused, such as text set before the user touches the field,
        // neither update the icon nor reach the callback.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
            if(null != changeCallback){
                changeCallback.onInputChanged(s);
            }
        }
    }

    /**
     * 设置晃动动画
     */
    public void shakeAnimation() {
        this.startAnimation(createShakeAnimation(5));
    }

    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves the view up to 10 px to the right. CycleInterpolator repeats the sine wave counts
        // times within 1000 ms, so shakeAnimation gives five shakes in one second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public interface TextChangeCallback{
        public void onInputChanged(CharSequence s);
    }

    public void setIeditTextInputChangeCallBack(TextChangeCallback callBack){
        this.changeCallback=callBack;
    }
}
