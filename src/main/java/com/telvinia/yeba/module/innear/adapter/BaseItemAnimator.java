package com.telvinia.yeba.module.innear.adapter;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 聊天室列表的条目动画基类：增删移动沿用 {@link DefaultItemAnimator}，子类自定义刷新（change）动画
 */
public class BaseItemAnimator extends DefaultItemAnimator {
}
