/*
 * Presenter with no requests of its own; releaseResources is empty, so nothing is held or freed.
 */
package com.meltenex.minemodule.presenter;

import com.meltenex.minemodule.contract.EmptyContract.BaseEmptyPresenter;
import com.meltenex.minemodule.contract.EmptyContract.EmptyView;

public class EmptyPresenter extends BaseEmptyPresenter {
    public EmptyPresenter(EmptyView view) {
        super(view);
    }

    @Override
    public void releaseResources() {

    }
}
