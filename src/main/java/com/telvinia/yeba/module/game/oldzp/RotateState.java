/*
 * Stop freezes the angle; the other two set each frame's step sign.
 */
package com.telvinia.yeba.module.game.oldzp;

// 转轮状态
public enum RotateState {
    Stop, Clockwise, Counterclockwise
}
