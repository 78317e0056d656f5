/*
 * Handles order status steps that need photos: it compresses and uploads single photos, and
 * submits a step chosen by an integer action code. For codes 1100 and 1150, submit first sends
 * density and temperature through ImageRepository and calls submitPhoto only after that call
 * succeeds. Other codes go straight to submitPhoto. submitPhoto maps codes 1050, 1100, 1130 and
 * 1150 to an OrderRepository confirm call and does nothing for any other code.
 */
package com.meltenex.ordersmodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.HttpRequest;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.basemodule.utils.FileUtils;
import com.meltenex.basemodule.utils.MessageUtils;
import com.meltenex.ordersmodule.api.ImageRepository;
import com.meltenex.ordersmodule.api.OrderRepository;
import com.meltenex.ordersmodule.contract.ImageUploadContract;

import io.reactivex.Observable;

import java.io.File;

/**
 * 订单状态
 */
public class OrderStatusPresenter extends ImageUploadContract.ImageUploadPresenter {
    public OrderStatusPresenter(ImageUploadContract.ImageUploadView view) {
        super(view);
    }

    @Override
    public void uploadImage(ImageBean bean, int index) {
        // One compressed copy per picked photo, so a photo that fails to compress leaves no earlier
        // photo's copy behind to be sent in its place.
        String compressPath = FileUtils.getCacheDirectory() + File.separator + "upload" + bean.getLocalPath().hashCode() + ".jpg";
        // Only the compressed copy is uploaded, never the file at the original local path.
        BitmapUtils.compressImage(bean.getLocalPath(), compressPath, 800);
        OrderRepository repository = OrderRepository.getInstance();
        // This upload replies with a URL string directly, so it becomes the bean's net path
        // without any further URL building.
        execute(repository.uploadFile(compressPath), new CommonObserver<String>(view.getContext(), false) {

            @Override
            public void onNext(String url) {
                onImageUploaded(url);
            }

            public void onImageUploaded(String url) {
                bean.setNetPath(url);

                view.showUploadedPhoto(bean, index);

            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                // As in the other upload paths, only network errors toast, and every failure
                // reports null for this index so the view can end the upload.
                if (responseThrowable.code == ExceptionEngine.NETWORK_ERROR) {
                    MessageUtils.showToast(responseThrowable.message);
                }
                view.showUploadedPhoto(null, index);
            }
        }, false);
    }

    @Override
    public void submit(HttpRequest request, int actionCode, String carrierOrderId, String density, String temperature) {
        // Starts as null so that a code with no info call falls through to the check below.
        Observable<HttpResult<String>> observable = null;
        switch (actionCode) {
            case 1100:
                observable = ImageRepository.getInstance().submitLoadingInfo(carrierOrderId, density,
                        temperature);
                break;
            case 1150:
                observable = ImageRepository.getInstance().submitUnloadingInfo(carrierOrderId, density,
                        temperature);
                break;
        }
        // Any code other than 1100 or 1150, for example 1050, skips the info step and goes to
        // submitPhoto with the same arguments.
        if (observable == null) {
            submitPhoto(request, actionCode, carrierOrderId, density, temperature);
            return;
        }
        execute(observable, new CommonObserver<String>(view.getContext()) {

            @Override
            public void onNext(String msg) {
                onInfoSubmitted(msg);
            }

            public void onInfoSubmitted(String msg) {
                // Chaining from onNext means the confirm call is made only after the info call
                // succeeded; on error the chain stops and submitPhoto is never reached.
                submitPhoto(request, actionCode, carrierOrderId, density, temperature);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }

    @Override
    public void submitPhoto(HttpRequest request, int actionCode, String carrierOrderId, String density, String temperature) {
        Observable<HttpResult<String>> observable = null;
        switch (actionCode) {
            case 1050:
                observable = OrderRepository.getInstance().confirmWaterArriveLoadingPlace(request);
                break;
            case 1100:
                observable = OrderRepository.getInstance().confirmLoading(request);
                break;
            case 1130:
                observable = OrderRepository.getInstance().confirmWaterArriveUnloadingPlace(request);
                break;
            case 1150:
                observable = OrderRepository.getInstance().confirmUnloading(request);
                break;
        }
        // Codes with no matching case return silently, with no request and no message to the view.
        if (observable == null) {
            return;
        }

        execute(observable, new CommonObserver<String>(view.getContext()) {
            @Override
            public void onNext(String msg) {
                onSubmitted(msg);
            }

            public void onSubmitted(String msg) {
                // On success only showLoading is called; the server's message string is not shown.
                view.showLoading();

            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }
}
