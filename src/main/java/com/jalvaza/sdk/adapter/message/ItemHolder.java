/*
 * Base for a row holder that builds its view once and rebinds it to new data, with the view's tag
 * pointing back to the holder so an adapter can recover it from a recycled view.
 */
package com.jalvaza.sdk.adapter.message;

import android.content.Context;
import android.view.View;

public abstract class ItemHolder<T> {
    public Context context;
    private T data;
    private View itemView;
    public ItemHolder(Context context) {
        this.context = context;
        // createView runs inside this constructor, before the subclass body, so subclasses assign
        // their view fields there; context is set first because createView reads it.
        itemView = createView();
        itemView.setTag(this);
    }

    public ItemHolder() {
        itemView = createView();
        itemView.setTag(this);
    }

    public void setData(T data){
        this.data = data;
        bindData();
    };

    public T getData(){return data;};

    public View getItemView() {
        return itemView;
    }

    public abstract void bindData();

    public abstract View createView();
}
