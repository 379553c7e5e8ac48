/*
 * Holds the extra data attached to a push notification: a numeric message type and a nested target
 * naming what the notification points to.
 */
package com.obdanex.yebabase.bean.gsonbean;

/**
 * 极光推送的附加数据
 * msg_type: 1/3系统消息 2酒吧活动 4/6/8聊天室 5/11夜话详情 7用户夜话 9/10/13/14用户主页
 */
public class JPushBean {

    private int msg_type;
    private Target target;

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    /**
     * Target of the notification: a string id for the item to open and, for bar-activity messages,
     * a BarActivity object.
     */
    public static class Target {

        private String id;
        private BarActivity activity;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public BarActivity getActivity() {
            return activity;
        }

        public void setActivity(BarActivity activity) {
            this.activity = activity;
        }
    }
}
