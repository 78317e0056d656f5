package com.meltenex.routermodule;

/**
 * What the app module offers the push receiver through ReflectUtils.getModuleCall: notice bookkeeping.
 */
public interface AppCall {
    /** A notice (push type 116) has arrived. */
    void receiveNotification(String noticeId);

    /** The user opened the notice; mark it read. */
    void updateIsRead(String noticeId);
}
