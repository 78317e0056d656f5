/*
 * Builds the whole row in code when it is inflated from XML (there is no code-only constructor):
 * android:src and android:text are read once, an icon is added only when a drawable was given, and
 * the title stretches to push the badge text and the arrow to the right edge. Only the badge text
 * can change afterwards, through the three setters.
 */
package com.meltenex.basemodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.utils.ScreenUtils;

/**
 * One row of the "mine" page: optional icon (android:src), title (android:text), a right-hand badge text
 * (count or status) and an arrow. The whole row is the click target.
 */
public class MineItem extends LinearLayout {

    private final TextView rightBtn;

    public MineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // Sizes go through ScreenUtils.dpToPx, so the row gets 15 dp of side padding and is at
        // least 50 dp tall.
        int padding = ScreenUtils.dpToPx(15);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(ScreenUtils.dpToPx(50));

        // Both values are copied out before recycle(), so the TypedArray is not needed afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MineItem);
        Drawable icon = a.getDrawable(R.styleable.MineItem_android_src);
        CharSequence title = a.getText(R.styleable.MineItem_android_text);
        a.recycle();

        // With no android:src there is no icon view at all, and the title starts right at the left
        // padding.
        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            LayoutParams iconParams = new LayoutParams(ScreenUtils.dpToPx(22), ScreenUtils.dpToPx(22));
            iconParams.rightMargin = ScreenUtils.dpToPx(10);
            addView(iconView, iconParams);
        }

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(getResources().getColor(R.color.ui_text_primary));
        // Zero width with weight 1 gives the title all the space the badge and the arrow leave, so
        // those two always sit at the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // The badge starts with no text and is filled only through the setters below; its colour
        // defaults to ui_text_secondary until setRightBtnTextColor overrides it.
        rightBtn = new TextView(context);
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        rightBtn.setTextColor(getResources().getColor(R.color.ui_text_secondary));
        rightBtn.setGravity(Gravity.CENTER);
        int btnPadding = ScreenUtils.dpToPx(6);
        rightBtn.setPadding(btnPadding, 0, btnPadding, 0);
        addView(rightBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The arrow is a plain ">" text in the secondary colour, not an image, and it has no
        // setter.
        TextView arrow = new TextView(context);
        arrow.setText(">");
        arrow.setTextColor(getResources().getColor(R.color.ui_text_secondary));
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = ScreenUtils.dpToPx(6);
        addView(arrow, arrowParams);
    }

    public void setRightBtnText(String text) {
        rightBtn.setText(text);
    }

    public void setRightBtnTextColor(int color) {
        rightBtn.setTextColor(color);
    }

    public void setRightBtnBackground(Drawable background) {
        rightBtn.setBackground(background);
    }
}
