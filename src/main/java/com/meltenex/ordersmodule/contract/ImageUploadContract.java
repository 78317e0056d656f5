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
        void showUploadedPhoto(ImageBean imageBean, int type);

        void showLoading();
    }

    /**
     * uploadPhoto and submitPhoto take the same arguments. selectedPage and templateName tell
     * which page or template the photo belongs to, and showPhoto takes the page too.
     */
    abstract class ImageUploadPresenter extends BasePresenter<ImageUploadView>{

        public ImageUploadPresenter(ImageUploadView view) {
            super(view);
        }

        public abstract void uploadPhoto(HttpRequest request, int selectedPage, String templateName,
                                         String filePath, String documentName);
        public abstract void submitPhoto(HttpRequest request, int selectedPage, String templateName,
                                         String filePath, String documentName);
        public abstract void showPhoto(ImageBean imageBean, int page);

    }
}
