/*
 * Gives the app's screens one shared frame and the calls that presenters make on it. onCreate puts
 * the subclass layout into the base frame, builds the title bar and then hands over to the
 * subclass. The progress overlay, the tip image and the dialog helpers all work on views from that
 * frame, so they may only be used after onCreate. Presenters reach the lifecycle subject through
 * getLifecycleSubject. A call started through onCallPermission may wait in pendingCall until the
 * permission answer arrives.
 */
package com.meltenex.basemodule.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.dialog.DialogConfirmListener;
import com.meltenex.basemodule.dialog.DialogFactory;

import io.reactivex.subjects.PublishSubject;

/**
 * Base of the app's screens: a title bar (configured in configToolbar, kept as mCustomToolbar) above the content
 * layout, a progress overlay and a no-data image. onCreate runs getContentView, configToolbar, initView, initData in
 * that order; initEvent is for subclasses to call. onDestroy emits DESTROY, which ends the presenter's requests, and
 * destroys the presenter.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {
    /** Its own code: 1 is UiHelper's call request, which the grab-order detail answers itself. */
    private static final int REQUEST_CALL_PHONE = 0x0100;

    protected P mPresenter;
    /**
     * The activity itself, typed as BaseActivity, for subclasses that need it inside listeners.
     */
    protected BaseActivity mContext;
    protected ToolbarConfig mCustomToolbar;
    /**
     * The call intent waiting for the CALL_PHONE answer. Only one is kept, so a second request
     * made before the answer replaces the first.
     */
    private Intent pendingCall;
    /**
     * Emits DESTROY from onDestroy; as a PublishSubject it gives subscribers only the events sent
     * after they subscribe.
     */
    private final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject = PublishSubject.create();
    private View progressView;
    private ImageView tipImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.base_activity);
        // The subclass layout is attached inside base_content, so its views are found by
        // findViewById on the activity, just like the views of the frame.
        getLayoutInflater().inflate(getContentView(), (ViewGroup) findViewById(R.id.base_content), true);
        progressView = findViewById(R.id.base_progress);
        tipImage = findViewById(R.id.base_tip_image);
        // The back arrow runs onBackPressed, so it follows whatever the subclass does on back.
        mCustomToolbar = new ToolbarConfig(findViewById(R.id.base_toolbar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // configToolbar runs before initView, so fields it sets from the intent are ready in
        // initView; initEvent is not called here.
        configToolbar(mCustomToolbar);
        initView();
        initData();
    }

    public abstract int getContentView();

    public abstract void configToolbar(ToolbarConfig toolbarConfig);

    protected abstract void initView();

    protected void initData() {
    }

    protected void initEvent() {
    }

    @Override
    protected void onDestroy() {
        // DESTROY goes out before the presenter is destroyed and before super.onDestroy, so
        // requests bound to the subject end while the views still exist.
        lifecycleSubject.onNext(ActivityLifeCycleEvent.DESTROY);
        if (mPresenter != null) {
            // mPresenter stays null on screens that never set one, hence the check.
            mPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void navigationTo(Class<?> target) {
        startActivity(new Intent(this, target));
    }

    @Override
    public void navigationTo(Intent intent) {
        startActivity(intent);
    }

    @Override
    public PublishSubject<ActivityLifeCycleEvent> getLifecycleSubject() {
        return lifecycleSubject;
    }

    public int getmColor(int colorRes) {
        // Resolves the colour resource through ContextCompat, which works across API levels.
        return ContextCompat.getColor(this, colorRes);
    }

    public Drawable getmDrawable(int drawableRes) {
        return ContextCompat.getDrawable(this, drawableRes);
    }

    public void showProgress() {
        showProgress(true);
    }

    public void showProgress(boolean show) {
        // Works only after onCreate, since progressView is null before then.
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void dismissProgress() {
        showProgress(false);
    }

    public void showNoDataImgTip() {
        showImgTip(R.drawable.base_tip_no_data);
    }

    public void showNoSearchDataImgTip() {
        showImgTip(R.drawable.base_tip_no_search_data);
    }

    public void hideImgTip() {
        tipImage.setVisibility(View.GONE);
    }

    private void showImgTip(int drawableRes) {
        tipImage.setImageResource(drawableRes);
        tipImage.setVisibility(View.VISIBLE);
    }

    /**
     * A message with an image above it; confirm calls the listener, then closes.
     */
    public void showAlertDialog(String content, int iconRes, DialogConfirmListener.AlertConfirmListener listener) {
        Bundle args = new Bundle();
        args.putInt("messageType", DialogConfirmListener.TYPE_CONTENT);
        args.putString("dialog_content", content);
        args.putInt("image_res_id", iconRes);
        DialogFactory.show(this, true, true, args, listener);
    }

    /**
     * The same dialog without an image: image_res_id is left out of the arguments.
     */
    public void showAlertDialog(String content, DialogConfirmListener.AlertConfirmListener listener) {
        Bundle args = new Bundle();
        args.putInt("messageType", DialogConfirmListener.TYPE_CONTENT);
        args.putString("dialog_content", content);
        DialogFactory.show(this, true, true, args, listener);
    }

    /**
     * A message, a second line (its links clickable) and an image; it can only be left through confirm.
     */
    public void showAlertDialogNoCancel(String content, String secondContent, int iconRes,
                                        DialogConfirmListener.AlertConfirmListener listener) {
        Bundle args = new Bundle();
        args.putInt("messageType", DialogConfirmListener.TYPE_SECOND_CONTENT);
        args.putString("dialog_content", content);
        args.putString("dialog_second_content", secondContent);
        args.putInt("image_res_id", iconRes);
        args.putBoolean("dialog_show_cancel", false);
        // Both show flags are false here, unlike in the other dialogs, and dialog_show_cancel is
        // also false.
        DialogFactory.show(this, false, false, args, listener);
    }

    /**
     * A call prompt: title and content; the confirm button reads "call".
     */
    public void showPhoneDialog(String title, String content, DialogConfirmListener.AlertConfirmListener listener) {
        Bundle args = new Bundle();
        args.putInt("messageType", DialogConfirmListener.TYPE_PHONE);
        args.putString("dialog_title", title);
        args.putString("dialog_content", content);
        DialogFactory.show(this, true, true, args, listener);
    }

    /**
     * An input prompt prefilled with content; the listener reads the text with dialog.getInputText().
     */
    public void showEditDialog(String title, String hint, String content,
                               DialogConfirmListener.AlertConfirmListener listener) {
        Bundle args = new Bundle();
        args.putInt("messageType", DialogConfirmListener.TYPE_EDIT);
        args.putString("dialog_title", title);
        args.putString("content_hint", hint);
        args.putString("dialog_content", content);
        DialogFactory.show(this, true, true, args, listener);
    }

    /**
     * Starts the call intent if CALL_PHONE is granted; otherwise keeps it and asks, and starts it once granted.
     */
    public void onCallPermission(Intent callIntent) {
        // When the permission is already granted the call starts at once and pendingCall is left
        // untouched.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        } else {
            pendingCall = callIntent;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to super and to subclasses.
        if (requestCode == REQUEST_CALL_PHONE) {
            // An interrupted request returns empty results, which counts as a refusal. pendingCall
            // is cleared whether or not the call was granted, so a later grant never starts an old
            // call.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingCall != null) {
                startActivity(pendingCall);
            }
            pendingCall = null;
        }
    }

    public void hideSoftKeybord() {
        View focus = getCurrentFocus();
        // With nothing focused there is no window token to use, so the keyboard is left as it is.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
