/*
 * Holds a single boolean result from the server, plus an id string. The id has only a getter.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 只有一个结果的返回, 如是否已注册、是否已点赞; 举报时附带新建的id
 */
public class OneResultResponse {

    private boolean result;
    private String id;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getId() {
        return id;
    }
}
