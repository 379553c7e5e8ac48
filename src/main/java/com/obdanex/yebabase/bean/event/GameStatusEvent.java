/*
 * Event carrying a bar game's state as three flags, all set together by the constructor. magicCube
 * picks which of the two games open and stopped describe.
 */
package com.obdanex.yebabase.bean.event;

/**
 * 酒吧游戏(赛马/终极魔方)的开关状态
 */
public class GameStatusEvent {

    // true为终极魔方，false为赛马
    public boolean magicCube;

    // 游戏是否开启
    public boolean open;

    // 游戏是否已停止
    public boolean stopped;

    public GameStatusEvent(boolean magicCube, boolean open, boolean stopped) {
        this.magicCube = magicCube;
        this.open = open;
        this.stopped = stopped;
    }

}
