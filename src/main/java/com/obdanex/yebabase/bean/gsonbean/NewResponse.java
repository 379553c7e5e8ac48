/*
 * Generic wrapper that carries an API reply's top-level data field as a value of type T.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 接口返回的外层包装: {"data": ...}
 *
 * @param <T> data的类型
 */
public class NewResponse<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
