package com.telvinia.yeba.module.innear.overlay;

import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.User;

/**
 * 聊天室浮层（礼物动画、霸屏、置顶用户、红包提示、炫彩面板）回调给聊天室界面的事件
 */
public interface ChatroomEventListener {

    /**
     * 生日蛋糕动画结束
     */
    void onCakeAnimationEnd();

    /**
     * 豪华游轮动画结束
     */
    void onYachtAnimationEnd();

    /**
     * 飞机动画结束
     */
    void onPlaneAnimationEnd();

    /**
     * 超级霸屏弹窗已显示，开始倒计时
     */
    void startSuperOccupyCountdown(OccupyScreen screen);

    /**
     * 超级霸屏弹窗收起
     */
    void onSuperOccupyEnd();

    /**
     * 置顶用户已显示，time 秒后收起
     */
    void scheduleHideTopUser(int time);

    /**
     * 给置顶用户打赏
     */
    void onSendGiftRequest(User toUser);

    /**
     * 管理员撤销置顶
     */
    void onCancelTop(String userId);

    /**
     * 红包提示已显示，稍后收起
     */
    void scheduleDismissTip();

    /**
     * 炫彩面板中选中了一种炫彩
     */
    void onMagicPreview(MagicColor magicColor);

    /**
     * 炫彩面板收起后回到键盘输入
     */
    void onKeyboardInputRequest();
}
