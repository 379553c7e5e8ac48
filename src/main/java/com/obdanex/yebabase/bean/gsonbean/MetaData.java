package com.obdanex.yebabase.bean.gsonbean;

/**
 * 带附加信息的数据: data为数据本身, meta为附加信息(分页、距离、是否点赞等)
 *
 * @param <T> 数据类型
 * @param <M> 附加信息类型
 */
public class MetaData<T, M> {

    private T data;
    private M meta;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public M getMeta() {
        return meta;
    }

    public void setMeta(M meta) {
        this.meta = meta;
    }
}
