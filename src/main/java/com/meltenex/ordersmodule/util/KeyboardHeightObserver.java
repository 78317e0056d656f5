package com.meltenex.ordersmodule.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.WeakHashMap;

/**
 * Watches an activity's window for the soft keyboard showing or hiding. One observer per window;
 * attaching again replaces its listener (null stops the callbacks).
 */
public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final WeakHashMap<View, KeyboardHeightObserver> observers = new WeakHashMap<>();
    private final View rootView;
    private KeyboardChangeListener listener;
    private boolean shown;

    public interface KeyboardChangeListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private KeyboardHeightObserver(View rootView) {
        this.rootView = rootView;
    }

    public static void attachListener(Context context, KeyboardChangeListener listener) {
        View root = ((Activity) context).getWindow().getDecorView();
        KeyboardHeightObserver observer = observers.get(root);
        if (observer == null) {
            observer = new KeyboardHeightObserver(root);
            observers.put(root, observer);
            root.getViewTreeObserver().addOnGlobalLayoutListener(observer);
        }
        observer.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int height = screenHeight - visible.bottom;
        // a keyboard covers more than a quarter of the screen; less is a navigation or status bar
        boolean nowShown = height > screenHeight / 4;
        if (nowShown == shown) return;
        shown = nowShown;
        if (listener == null) return;
        if (shown) {
            listener.onKeyboardShown(height);
        } else {
            listener.onKeyboardHidden(height);
        }
    }
}
