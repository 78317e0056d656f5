/*
 * Drives the objection screen: it compresses and uploads picked photos one at a time, loads the
 * list of objection types, and submits an objection together with its image info, reporting each
 * outcome back to the view. Every call runs through the inherited execute with a CommonObserver
 * whose onNext hands the payload to a named helper and whose onError reports the failure to the
 * view. Uploads report back by the photo's index, so the view can put each result in the right
 * slot. A successful submit sets RESULT_OK on the view's activity and then finishes it.
 */
package com.meltenex.ordersmodule.presenter;

import android.app.Activity;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.HttpRequest;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.ImageInfoRequest;
import com.meltenex.basemodule.model.UploadImageBean;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.basemodule.utils.FileUtils;
import com.meltenex.basemodule.utils.MessageUtils;
import com.meltenex.ordersmodule.api.ImageRepository;
import com.meltenex.ordersmodule.api.OrderRepository;
import com.meltenex.ordersmodule.contract.ObjectionContract;
import com.meltenex.ordersmodule.model.ObjectionModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ObjectionPresenter extends ObjectionContract.ObjectionPresenter {
    private static final String TAG = ObjectionPresenter.class.getName();

    public ObjectionPresenter(ObjectionContract.ObjectionView view) {
        super(view);
    }

    @Override
    public void uploadImageWithName(ImageBean bean, int index, String carrierOrderId) {
        // One compressed copy per picked photo: the upload reads its file only when it is sent, so
        // photos picked together must not share one path.
        String compressPath = FileUtils.getCacheDirectory() + File.separator + "upload" + bean.getLocalPath().hashCode() + ".jpg";
        // Compression runs before the request is created, and only the compressed path is handed
        // to uploadImage, so the original file at getLocalPath is never the one sent.
        BitmapUtils.compressImage(bean.getLocalPath(), compressPath, 800);
        ImageRepository repository = ImageRepository.getInstance();
        // Each observer captures its own bean and index, so several uploads in flight can finish
        // in any order without their results landing in each other's slots.
        execute(repository.uploadImage(carrierOrderId, compressPath), new CommonObserver<List<UploadImageBean>>(view.getContext(), false) {

            @Override
            public void onNext(List<UploadImageBean> pics) {
                onUploadedImages(pics);
            }

            public void onUploadedImages(List<UploadImageBean> pics) {
                // Only the first returned entry is used; an empty list gets the same
                // showImage(null, index) as the error path.
                if (pics.size() > 0) {
                    UploadImageBean uploaded = pics.get(0);
                    // The bean is updated in place: the server's saved file name is turned into a
                    // full URL through ImageRepository, and the saved file id is stored on the
                    // bean beside it.
                    bean.setNetPath(buildImageUrl(uploaded.getSave_file_name()));
                    bean.setId(uploaded.getSave_file_id());
                    view.showImage(bean, index);
                } else {
                    view.showImage(null, index);
                }
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                // Only network errors raise a toast, but every error, whatever its code, still
                // ends with showImage(null, index), so the view learns that this upload is over.
                if (responseThrowable.code == ExceptionEngine.NETWORK_ERROR) {
                    MessageUtils.showToast(responseThrowable.message);
                }
                view.showImage(null, index);
            }
        }, false);
    }

    /**
     * Routes URL building through the same ImageRepository singleton that performs the upload.
     */
    private String buildImageUrl(String image) {
        return ImageRepository.getInstance().buildImageUrl(image);
    }

    @Override
    public void uploadImage(HttpRequest request, int index) {
    }

    @Override
    public void loadObjectionTypes(String type) {
        OrderRepository repository = OrderRepository.getInstance();
        execute(repository.getObjectionTypes(type), new CommonObserver<ArrayList<ObjectionModel>>(view.getContext()) {
            @Override
            public void onNext(ArrayList<ObjectionModel> types) {
                onObjectionTypesLoaded(types);
            }

            public void onObjectionTypesLoaded(ArrayList<ObjectionModel> types) {
                // The list is passed to the view as received, with no filtering or sorting.
                view.showObjections(types);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }

    @Override
    public void submitObjectionWithImages(String orderId,
                                          List<String> objectionTypes,
                                          String descriptions,
                                          List<ImageInfoRequest> imageInfoList) {
        ImageRepository repository = ImageRepository.getInstance();
        execute(repository.submitObjectionWithImages(orderId, objectionTypes,
                descriptions, imageInfoList),
                new CommonObserver<String>(view.getContext()) {

                    @Override
                    public void onNext(String result) {
                        onSubmitSuccess(result);
                    }

                    public void onSubmitSuccess(String result) {
                        // RESULT_OK is set before finish so the activity that opened this screen
                        // receives it in its result callback; the message is shown first, while
                        // the screen still exists.
                        view.showMessage("提交成功");
                        view.getContext().setResult(Activity.RESULT_OK);
                        view.getContext().finish();
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                        view.showMessage(responseThrowable.message);
                    }
                });
    }

}
