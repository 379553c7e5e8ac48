/*
 * Carries the single flag returned after sending a gift, telling whether it was free.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 送礼结果
 */
public class GiftResult {

    private boolean free; // 是否免费赠送(未扣夜吧币)

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
