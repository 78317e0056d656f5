/*
 * Declares the upload of one indexed image. The presenter uploads a local path for an index, and
 * the view hides that index's progress and shows the returned URL.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

/**
 * Uploading one image slot (no screen uses it).
 */
public interface UploadContract {

    interface UploadView extends BaseView {
        /**
         * The index carried in every callback lets several slots upload at once without mixing up
         * their results.
         */
        void hideUploadProgress(int index);

        void showUploadedImage(int index, String url);
    }

    abstract class BaseUploadPresenter extends BasePresenter<UploadView> {
        public BaseUploadPresenter(UploadView view) {
            super(view);
        }

        public abstract void uploadImage(int index, String path);
    }
}
