/*
 * Pairs an empty view with a presenter base whose only abstract method is releaseResources.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

/**
 * A screen that loads nothing (no screen uses it).
 */
public interface EmptyContract {

    interface EmptyView extends BaseView {
    }

    abstract class BaseEmptyPresenter extends BasePresenter<EmptyView> {
        public BaseEmptyPresenter(EmptyView view) {
            super(view);
        }

        public abstract void releaseResources();
    }
}
