/*
 * Holds process-wide, mutable state: the fourteen current prompts and the name used to store them.
 * CustomActivity overwrites the truths entries, so every later reader sees the edited text.
 */
package com.telvinia.yeba.module.game.oldtruth;

public class TruthData {
    /**
     * 我的数据
     */
    public static String[] truths = {
            "做出自己最性感抚媚的表情。",
            "初恋对象是谁?",
            "吃下所有朋友给你夹的任何菜。",
            "跟你喜欢的人约会，碰到前任，你会怎样?",
            "去向异性服务员索取电话号码。",
            "最多和几个异性谈恋爱?",
            "随便拨打手机号，和对方说“我爱你”。",
            "你最想要的5样东西？",
            "请右边的人倒酒，倒多少喝双倍。",
            "你最后悔的一件事是什么？",
            "和左边一位异性关在厕所等新的一轮游戏。",
            "对你而言，爱情和友情哪个比较重要？",
            "用舌头添鼻尖，做不到喝酒两杯。",
            "第一个喜欢的异性叫什么名字？"
    };
    /**
     * Serves as both the SharedPreferences file name and the key of the stored JSON array.
     */
    public static String contentKey = "GAME_CONTENT";
}
