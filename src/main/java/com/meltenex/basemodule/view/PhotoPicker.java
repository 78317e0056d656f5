package com.meltenex.basemodule.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.utils.ActivityUtils;

import java.util.ArrayList;

/**
 * Builder class to create intent and start activity for result.
 */
public class PhotoPicker {

    /**
     * Request code used by the start overloads that take none; compare against it in
     * onActivityResult.
     */
    public static final int REQUEST_CODE=233;

    public static final int DEFAULT_MAX_COUNT=9;
    public static final int DEFAULT_COLUMN=3;

    /**
     * Keys under which the builder stores its options in the intent extras.
     */
    public static final String EXTRA_SELECTED_PHOTOS="SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT="MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA="SHOW_CAMERA";
    public static final String EXTRA_SHOW_GIF="SHOW_GIF";
    public static final String EXTRA_COLUMN="column";

    public static final String EXTRA_ORIGINAL_PHOTOS="ORIGINAL_PHOTOS";
    public static final String EXTRA_PREVIEW_ENABLED="PREVIEW_ENABLED";
    public static final String EXTRA_POSITION="POSITION";
    public static final String EXTRA_CACHE_ENABLED="cache_enabled";

    public static Builder newBuilder(){return new Builder();}

    public static class Builder{
        private Bundle options;
        private Intent intent;

        /**
         * One Bundle and one Intent per builder; every setter writes into the same Bundle, and a
         * later call with the same key overwrites the earlier value.
         */
        public Builder(){
            options=new Bundle();
            intent=new Intent();
        }

        /**
         * MaxCount image will choose
         */
        public Builder setMaxCount(int count){
            // Stored as given, with no range check.
            options.putInt(EXTRA_MAX_COUNT,count);
            return this;
        }

        /**
         * Column count to show
         */
        public Builder setColumn(int column){
            options.putInt(EXTRA_COLUMN,column);
            return this;
        }

        /**
         * Whether show Gif
         */
        public Builder setShowGif(boolean showGIf){
            options.putBoolean(EXTRA_SHOW_GIF,showGIf);
            return this;
        }

        /**
         * Whether show camera
         */
        public Builder setShowCamera(boolean showCamera){
            options.putBoolean(EXTRA_SHOW_CAMERA,showCamera);
            return this;
        }

        /**
         * Original list that you have already selected; a leading add tile (type 1) is left out
         */
        public Builder setOriginalPhotos(ArrayList<ImageBean> photos){
            // Works on a copy, so the caller's list keeps its first entry. An empty list is stored
            // empty, and a null list throws from the ArrayList constructor.
            ArrayList<ImageBean> newList=new ArrayList<>(photos);
            if(newList.size()>0 && newList.get(0).getType()==1){
                newList.remove(0);
            }
            options.putParcelableArrayList(EXTRA_ORIGINAL_PHOTOS,newList);
            return this;
        }

        /**
         * Enable preview, If you don't want to preview your photos, please set it false
         */
        public Builder setPreviewEnabled(boolean enable){
            options.putBoolean(EXTRA_PREVIEW_ENABLED,enable);
            return this;
        }

        /**
         * Current position
         */
        public Builder setPosition(int position){
            options.putInt(EXTRA_POSITION,position);
            return this;
        }

        /**
         * Whether caching is enabled
         */
        public Builder setCacheEnabled(boolean enable){
            options.putBoolean(EXTRA_CACHE_ENABLED,enable);
            return this;
        }

        /**
         * Create intent for PhotoPickerActivity
         */
        public Intent getIntent(@NonNull Context context){
            // The same Intent object is returned on every call, and the options are merged in
            // again each time, so building twice gives one intent with the latest options.
            intent.setClass(context,PhotoPickerActivity.class);
            intent.putExtras(options);
            return intent;
        }

        /**
         * Start Photo Picker Activity For Result
         */
        public void start(@NonNull Activity activity){
            start(activity,REQUEST_CODE);
        }

        /**
         * Start Photo Picker Activity For Result with request code
         */
        public void start(@NonNull Activity activity, int requestCode){
            // If the activity is no longer alive, nothing is started and no result will come back.
            if(ActivityUtils.isActivityAlive(activity)){
                activity.startActivityForResult(getIntent(activity),requestCode);
            }
        }

        /**
         * Start Photo Picker Activity for result
         */
        public void start(@NonNull Context context, @NonNull Fragment fragment){
            if (ActivityUtils.isActivityAlive(fragment.getActivity())){
                // Starting through the fragment sends the result to the fragment's
                // onActivityResult. The alive check is on the fragment's host activity, but the
                // intent is built from the given context.
                fragment.startActivityForResult(getIntent(context),REQUEST_CODE);
            }
        }

        /**
         * Start Photo Picker Activity for result with requestCode
         */
        public void start(@NonNull Context context, @NonNull Fragment fragment
            ,int requestCode){
            if(ActivityUtils.isActivityAlive(fragment.getActivity())){
                fragment.startActivityForResult(getIntent(context),requestCode);
            }
        }
    }
}
