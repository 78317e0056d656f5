package com.meltenex.ordersmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.http.HttpRequest;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.ImageInfoRequest;
import com.meltenex.ordersmodule.model.ObjectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 异议提交
 */

public interface ObjectionContract {
    /**
     * View callbacks for listing objections and showing uploaded images.
     */
    interface ObjectionView extends BaseView{
        void showObjections(ArrayList<ObjectionModel> objections);

        void showImage(ImageBean imageBean, int type);

        void showLoading();

    }

    /**
     * Adds image upload on top of the submit methods declared in ObjectionPresenterBase, so one
     * presenter covers both.
     */
    abstract class ObjectionPresenter extends ObjectionPresenterBase{

        public ObjectionPresenter(ObjectionView view) {
            super(view);
        }

        public abstract void uploadImage(HttpRequest request, int type);
        public abstract void uploadImageWithName(ImageBean imageBean, int position,String imageName);
    }

    abstract class ObjectionPresenterBase extends BasePresenter<ObjectionView>{

        public ObjectionPresenterBase(ObjectionView view) {
            super(view);
        }

        public abstract void submitObjection(String carrierOrderId);

        /**
         * Like submitObjection, but also sends the file names, the remark and the image info list.
         */
        public abstract void submitObjectionWithImages(final String carrierOrderId, List<String> mFileNamesList,final String remark,List<ImageInfoRequest> mList);


    }
}
