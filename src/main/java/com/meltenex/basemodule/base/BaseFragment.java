/*
 * Gives the app's fragments the same frame and presenter calls as BaseActivity: a content layout
 * under a tip image, a lifecycle subject that presenters read, and a presenter destroyed with the
 * fragment. mContext is taken in onAttach and is used by the toast, navigation and dialog helpers,
 * so those helpers work only while the fragment is attached. The dialog helpers pass their calls
 * on to the host activity.
 */
package com.meltenex.basemodule.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.dialog.DialogConfirmListener;

import io.reactivex.subjects.PublishSubject;

/**
 * Base of the app's fragments (hosted by a BaseActivity). onCreateView inflates getLayoutId with a no-data image over
 * it, then runs initView, loadData, initListeners, initData, initEvent in that order. onDestroy emits DESTROY, which ends the
 * presenter's requests, and destroys the presenter and lets it go (a pager may show this fragment again).
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {
    protected P mPresenter;
    protected Activity mContext;
    private final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject = PublishSubject.create();
    private ImageView tipImage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity is already set when onAttach runs, so from here on mContext is the host
        // activity.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(R.layout.base_fragment, container, false);
        inflater.inflate(getLayoutId(), (ViewGroup) root.findViewById(R.id.base_fragment_content), true);
        tipImage = root.findViewById(R.id.base_fragment_tip);
        initView(root);
        // loadData runs after initView, so it can fill the views found there, and it runs before
        // the listeners are set.
        loadData();
        initListeners();
        initData();
        initEvent();
        return root;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void initEvent() {
    }

    @Override
    public void onDestroy() {
        // DESTROY is emitted from onDestroy rather than onDestroyView, so requests keep running
        // while the view is torn down and rebuilt.
        lifecycleSubject.onNext(ActivityLifeCycleEvent.DESTROY);
        if (mPresenter != null) {
            mPresenter.destroy();
            // Nulling the field means a repeated onDestroy finds no presenter and does not destroy
            // it twice.
            mPresenter = null;
        }
        super.onDestroy();
    }

    /**
     * The hosting activity.
     */
    @Override
    public Activity getContext() {
        // Overrides Fragment.getContext with the Activity type that BaseView needs; it is null
        // while the fragment is detached.
        return getActivity();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void navigationTo(Class<?> target) {
        startActivity(new Intent(mContext, target));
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
        return ContextCompat.getColor(mContext, colorRes);
    }

    public Drawable getmDrawable(int drawableRes) {
        return ContextCompat.getDrawable(mContext, drawableRes);
    }

    public void showNoDataImgTip() {
        showImgTip(R.drawable.base_tip_no_data);
    }

    public void showNoSearchDataImgTip() {
        showImgTip(R.drawable.base_tip_no_search_data);
    }

    public void showNoLinesTip() {
        showImgTip(R.drawable.base_tip_no_lines);
    }

    public void hideImgTip() {
        tipImage.setVisibility(View.GONE);
    }

    private void showImgTip(int drawableRes) {
        tipImage.setImageResource(drawableRes);
        tipImage.setVisibility(View.VISIBLE);
    }

    /**
     * Needs the host to be a BaseActivity; any other host makes the cast throw ClassCastException.
     */
    public void showAlertDialog(String content, int iconRes, DialogConfirmListener.AlertConfirmListener listener) {
        ((BaseActivity) mContext).showAlertDialog(content, iconRes, listener);
    }

    public void showAlertDialog(String content, DialogConfirmListener.AlertConfirmListener listener) {
        ((BaseActivity) mContext).showAlertDialog(content, listener);
    }
}
