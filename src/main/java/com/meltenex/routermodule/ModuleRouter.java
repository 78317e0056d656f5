package com.meltenex.routermodule;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.event.TagHolder;

/**
 * A module's router: posts events for its module. It serves as that module's ModuleCall, sendEvent being postEvent.
 */
public interface ModuleRouter extends ModuleCall {
    void postEvent(TagHolder holder);

    void initContext(BaseActivity context);

    @Override
    default void sendEvent(TagHolder<String> holder) {
        postEvent(holder);
    }
}
