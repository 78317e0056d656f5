package com.meltenex.basemodule.event;

import android.view.View;

/**
 * A tap on a photo of the picker grid; position counts the camera tile when it is shown.
 */
public interface ViewStateListener {
    void onViewStateChanged(View view, int position, boolean cameraShown);
}
