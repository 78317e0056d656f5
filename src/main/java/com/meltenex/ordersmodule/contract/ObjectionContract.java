/*
 * Defines the objection screen's view callbacks and a two-level presenter hierarchy. The base
 * presenter declares loading the objection reason types and submitting an objection with its
 * reason keys, description and image info. ObjectionPresenter adds the image upload calls on top
 * of that. The view receives the reason list, each uploaded image with its position, and a loading
 * signal.
 */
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
    interface ObjectionView extends BaseView{
        void showObjections(ArrayList<ObjectionModel> objections);

        void showImage(ImageBean imageBean, int position);

        void showLoading();

    }

    /**
     * This class extends the base rather than BasePresenter directly, so a concrete presenter must
     * implement all four abstract methods from both levels.
     */
    abstract class ObjectionPresenter extends ObjectionPresenterBase{

        public ObjectionPresenter(ObjectionView view) {
            super(view);
        }

        public abstract void uploadImage(HttpRequest request, int type);
        public abstract void uploadImageWithName(ImageBean imageBean, int position,String carrierOrderId);
    }

    abstract class ObjectionPresenterBase extends BasePresenter<ObjectionView>{

        public ObjectionPresenterBase(ObjectionView view) {
            super(view);
        }

        public abstract void loadObjectionTypes(String type);

        /**
         * Sends the objection: the selected reason keys, the description and the images' info.
         */
        public abstract void submitObjectionWithImages(final String carrierOrderId, List<String> objectionTypes,final String descriptions,List<ImageInfoRequest> imageInfoList);


    }
}
