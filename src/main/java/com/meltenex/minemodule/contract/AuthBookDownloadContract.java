/*
 * Pairs an empty view with a presenter base whose only job is to fetch a file from a given URL.
 * The view adds nothing beyond BaseView.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

/**
 * Downloading the sample authorization book.
 */
public interface AuthBookDownloadContract {

    interface AuthBookDownloadView extends BaseView {
    }

    abstract class AuthBookDownloadPresenterBase extends BasePresenter<AuthBookDownloadView> {
        public AuthBookDownloadPresenterBase(AuthBookDownloadView view) {
            super(view);
        }

        /**
         * The caller supplies the full file URL, because the presenter holds no address of its
         * own.
         */
        public abstract void downloadAuthBook(String fileUrl);
    }
}
