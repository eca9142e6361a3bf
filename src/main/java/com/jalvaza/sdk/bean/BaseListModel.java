/*
 * Generic Serializable response holder that pairs a status code and message with a list of items
 * of type T and a contine string. code and msg are fixed by the only constructor and have no
 * getters or setters.
 */
package com.jalvaza.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class BaseListModel<T> implements Serializable{

   private String contine;
    private int code;
    private String msg;
    private List<T> data;

    public String getContine() {
        return contine;
    }

    public void setContine(String contine) {
        this.contine = contine;
    }

    public BaseListModel(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data under the label result and leaves contine out.
        return "BaseModel{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + data +
                '}';
    }
}
