package com.meltenex.basemodule.event;

/**
 * Bus event named by a key (a push type such as "104", or "clear"), with an optional value.
 */
public class TagEvent {
    private String key;
    private Object value;

    public TagEvent(String key) {
        this.key = key;
    }

    public TagEvent(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
