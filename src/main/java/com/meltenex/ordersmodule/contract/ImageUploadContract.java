package com.meltenex.ordersmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.http.HttpRequest;
import com.meltenex.basemodule.model.ImageBean;

/**
 * 上传图片
 */

public interface ImageUploadContract {

    interface ImageUploadView extends BaseView{
        void showUploadedPhoto(ImageBean imageBean, int position);

        void showLoading();
    }

    /**
     * submit and submitPhoto take the same arguments: the step status code (1050, 1100, 1130 or
     * 1150), the order id, and the density and temperature typed for 1100 and 1150.
     */
    abstract class ImageUploadPresenter extends BasePresenter<ImageUploadView>{

        public ImageUploadPresenter(ImageUploadView view) {
            super(view);
        }

        public abstract void submit(HttpRequest request, int actionCode, String carrierOrderId,
                                    String density, String temperature);
        public abstract void submitPhoto(HttpRequest request, int actionCode, String carrierOrderId,
                                         String density, String temperature);
        public abstract void uploadImage(ImageBean imageBean, int groupIndex);

    }
}
