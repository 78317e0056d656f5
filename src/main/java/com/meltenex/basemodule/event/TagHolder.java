package com.meltenex.basemodule.event;

/**
 * Bus event named by a key (a push type such as "107", or "refreshCount") with a value of type T.
 */
public class TagHolder<T> {
    private String key;
    private T value;

    public TagHolder(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
