/*
 * Pairs an int code with a typed payload so EventBus can route messages by code. Both parts can
 * still be changed after construction.
 */
package com.jalvaza.sdk.event;

public class EventMessage<T> {
    private int key;
    private T value;

    public EventMessage(int key, T value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
