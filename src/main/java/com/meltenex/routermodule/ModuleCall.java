package com.meltenex.routermodule;

import com.meltenex.basemodule.event.TagHolder;

/**
 * What one module offers another through ReflectUtils.getModuleCall: an event handed to that module.
 */
public interface ModuleCall {
    void sendEvent(TagHolder<String> holder);
}
