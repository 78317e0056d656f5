package com.meltenex.basemodule.event;

/**
 * Bus event carrying a push type ("101", "102") or a flag.
 */
public class StatusEvent {
    private String message;
    private boolean flag;

    public StatusEvent(String message) {
        this.message = message;
    }

    public StatusEvent(boolean flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public boolean isFlag() {
        return flag;
    }
}
