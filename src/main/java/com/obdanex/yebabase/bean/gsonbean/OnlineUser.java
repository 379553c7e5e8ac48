/*
 * Holds one online user in a chat room: the User, their role in the bar, ranking info and identity
 * labels.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.util.List;

/**
 * 聊天室上线用户
 */
public class OnlineUser {

    private User user;
    private UserLevel groupInfo;
    private RankingInfo rankingInfo;
    private List<String> labels;//身份标签

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * groupInfo and rankingInfo have setters but no getters, so callers cannot read them back
     * through this class.
     */
    public void setGroupInfo(UserLevel groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setRankingInfo(RankingInfo rankingInfo) {
        this.rankingInfo = rankingInfo;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
