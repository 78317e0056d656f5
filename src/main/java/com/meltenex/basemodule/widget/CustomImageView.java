/*
 * A vertical tile with an image above a text label, drawn first with an add icon on a dashed
 * background. Tapping the image opens the photo picker when the model holds no image, or the photo
 * pager when it does. loadImage starts a loading animation and hands the URL to ImageLoader. Each
 * instance also listens on RxBus for ImageModel events: it copies the event's local URL into its
 * own model and reports that URL to the listener.
 */
package com.meltenex.basemodule.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.model.ImageModel;
import com.meltenex.basemodule.utils.ContextUtils;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.basemodule.utils.ImageViewUtils;
import com.meltenex.basemodule.view.PhotoPagerActivity;
import com.meltenex.basemodule.view.PhotoPickerActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class CustomImageView extends LinearLayout {

    /**
     * The constructor's context is kept so the child views can be created, activities started, and
     * the screen's liveness checked on detach.
     */
    private final Context context;
    private ImageView imageView;
    private TextView label;
    private OnImageListener listener;
    /**
     * Public and mutable: the click handler reads hasImage() from it, and bus events overwrite its
     * local URL.
     */
    public ImageModel model;
    /**
     * Kept so onDetachedFromWindow can dispose of the bus subscription.
     */
    private Disposable subscription;

    public CustomImageView(Context context) {
        this(context,null);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        // the child views have to exist before they are added to the layout
        setupImageView();
        setupLayout();

        model=new ImageModel();
        // Every instance subscribes on construction, so each one receives every ImageModel posted
        // on the bus, not only its own. setOnImageListener must be called before such an event
        // arrives, because the listener is used without a null check. The subscription ends when
        // the view leaves the window of a closed screen.
        subscription = RxBus.getInstance().subscribeEvent(ImageModel.class
                , new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleModel((ImageModel) o);
                    }

                    public void handleModel(ImageModel o) {
                        model.setLocalUrl(o.getLocalUrl());
                        // The listener gets the URL just copied from the event, so the model and
                        // the callback agree on the value.
                        listener.onImageClick(model.getLocalUrl(),CustomImageView.this);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable o) {
                        // Errors on the bus stream are only logged, and the listener is not
                        // called.
                        Logger.d(o.toString());
                    }
                });
    }

    private void setupImageView() {
        imageView =new ImageView(context);
        label=new TextView(context);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_add));
        imageView.setBackground(context.getResources().getDrawable(R.drawable.dash_line_shape));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an image, the loading animation is cleared before the picker opens.
                // Neither intent carries extras, so the target screens get no URL or position from
                // this tile.
                if(!model.hasImage()){
                    ImageViewUtils.clearAnimation((ImageView) v);
                    Intent redirect=new Intent(context, PhotoPickerActivity.class);
                    context.startActivity(redirect);
                }else{
                    Intent redirect=new Intent(context, PhotoPagerActivity.class);
                    context.startActivity(redirect);
                }
            }
        });

    }

    private void setupLayout() {
        // The image is added first and is the only child with layout weight. The label wraps its
        // content. Both are stacked vertically.
        setOrientation(VERTICAL);
        // A MATCH_PARENT height with weight 1.0 lets the image take all the height the wrapped
        // label leaves free.
        LayoutParams params=
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT,
                        1.0f);
        addView(imageView,params);

        LayoutParams params2=new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        addView(label,params2);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detach while the screen is still alive keeps the subscription, so a view that is
        // attached again still receives events.
        if (!ContextUtils.isAlive(context)) {
            subscription.dispose();
        }
    }

    public void loadImage(String url){
        // The animation starts before the load request. The click handler clears it when the tile
        // is tapped without an image.
        ImageViewUtils.startLoadingAnimation(imageView);
        ImageLoader.loadImage(context,url,imageView);
    }

    /**
     * Sets the text shown under the image. The label stays empty until this is called.
     */
    public void setLable(String text){
        label.setText(text);
    }

    public void setOnImageListener(OnImageListener listener){
        this.listener=listener;
    }

    /**
     * Package-private, so only classes in this package can implement the callback.
     */
    interface OnImageListener{
        void onImageClick(String url,CustomImageView view);
    }
}
