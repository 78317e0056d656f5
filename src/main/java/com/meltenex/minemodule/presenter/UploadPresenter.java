/*
 * Uploads one image file for a numbered slot and reports the URL back for that slot. The index is
 * captured, so each outcome, success, empty URL or error, is tied to the slot that started the
 * upload.
 */
package com.meltenex.minemodule.presenter;

import android.text.TextUtils;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.UploadContract.BaseUploadPresenter;
import com.meltenex.minemodule.contract.UploadContract.UploadView;

public class UploadPresenter extends BaseUploadPresenter {

    public UploadPresenter(UploadView view) {
        super(view);
    }

    @Override
    public void uploadImage(final int index, String path) {
        execute(MineApi.getInstance().uploadFile(path),new CommonObserver<String>(view.getContext(), false) {
            @Override
            public void onNext(String url) {
                showUploadResult(url);
            }

            public void showUploadResult(String url) {
                // A null or empty URL counts as failure even though the request succeeded. The
                // slot's progress is hidden, a retry message is shown, and showUploadedImage is
                // skipped.
                if (TextUtils.isEmpty(url)) {
                    view.hideUploadProgress(index);
                    view.showMessage("上传失败，请重试");
                    return;
                }
                view.showUploadedImage(index, url);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
                view.hideUploadProgress(index);
            }
        });
    }
}
