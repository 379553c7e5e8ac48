/*
 * Collects four ranking lists and flattens them for display. getRankInfos tags each entry with its
 * category text and appends it to one shared list, and setVipInfo appends a VIP entry to that same
 * list. Each entry's getLabel joins category, period and position into one string. The shared list
 * is created lazily and never cleared, so the order and number of calls decide its content.
 */
package com.obdanex.yebabase.bean.gsonbean;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:排行榜信息
 */

public class RankingInfo {

    /**
     * A list left absent stays null; the has* methods and getRankInfos check for null before use.
     */
    private List<RankingInfoEntity> tuhao_ranking_info;
    private List<RankingInfoEntity> popularity_ranking_info;
    private List<RankingInfoEntity> redpacket_ranking_info;
    private List<RankingInfoEntity> occupy_screen_ranking_info;

    public List<RankingInfoEntity> getTuhao_ranking_info() {
        return tuhao_ranking_info;
    }

    public void setTuhao_ranking_info(List<RankingInfoEntity> tuhao_ranking_info) {
        this.tuhao_ranking_info = tuhao_ranking_info;
    }

    public List<RankingInfoEntity> getPopularity_ranking_info() {
        return popularity_ranking_info;
    }

    public void setPopularity_ranking_info(List<RankingInfoEntity> popularity_ranking_info) {
        this.popularity_ranking_info = popularity_ranking_info;
    }

    public List<RankingInfoEntity> getRedpacket_ranking_info() {
        return redpacket_ranking_info;
    }

    public void setRedpacket_ranking_info(List<RankingInfoEntity> redpacket_ranking_info) {
        this.redpacket_ranking_info = redpacket_ranking_info;
    }

    public List<RankingInfoEntity> getOccupy_screen_ranking_info() {
        return occupy_screen_ranking_info;
    }

    public void setOccupy_screen_ranking_info(List<RankingInfoEntity> occupy_screen_ranking_info) {
        this.occupy_screen_ranking_info = occupy_screen_ranking_info;
    }

    /**
     * Category texts that getRankInfos writes into each entry's type.
     */
    private static final String Tuhao = "土豪", Popul = "人气", Redpakcet = "红包", Occupy = "霸屏";
    /**
     * Period texts that getRanking_time_type returns for the four known codes.
     */
    private static final String day = "日榜", week = "周榜", month = "月榜", total = "总榜";

    public static class RankingInfoEntity {

        private String ranking;
        private String ranking_time_type;

        private String type;//显示的标签头文字

        /**
         * Maps a known code to its period text, so "week_ranking" gives 周榜. Any other value is
         * returned unchanged, including the empty string set for the VIP entry. A null code throws
         * NullPointerException, as any switch on a null String does.
         */
        public String getRanking_time_type() {
            String s;
            switch (ranking_time_type) {
                case "total_ranking":
                    s = total;
                    break;
                case "month_ranking":
                    s = month;
                    break;
                case "week_ranking":
                    s = week;
                    break;
                case "day_ranking":
                    s = day;
                    break;
                default:
                    s = ranking_time_type;
                    break;
            }
            return s;
        }

        public void setRanking_time_type(String ranking_time_type) {
            this.ranking_time_type = ranking_time_type;
        }

        /**
         * Turns "1", "2" and "3" into ordinal words and returns any other value as is, so "4"
         * stays "4". A null ranking throws NullPointerException in the switch.
         */
        public String getRanking() {
            String s;
            switch (ranking) {
                case "1":
                    s = "第一";
                    break;
                case "2":
                    s = "第二";
                    break;
                case "3":
                    s = "第三";
                    break;
                default:
                    s = ranking;
                    break;
            }
            return s;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * For type 土豪 with "week_ranking" and "1", this gives 土豪周榜第一. For the VIP entry, both
         * empty parts leave just "VIP".
         */
        public String getLabel() {
            return type+getRanking_time_type()+getRanking();
        }
    }


    /**
     * Shared by setVipInfo and getRankInfos, and created on first use by either.
     */
    private List<RankingInfoEntity> rankingInfoEntities;

    /**
     * Appends one entry with type VIP and an empty ranking and period. Calling it before
     * getRankInfos puts this entry first; calling it twice adds two entries.
     */
    public void setVipInfo() {
        if (rankingInfoEntities == null) {
            rankingInfoEntities = new ArrayList<>();
        }
        RankingInfoEntity vip = new RankingInfoEntity();
        vip.setType(VIP);
        vip.setRanking("");
        vip.setRanking_time_type("");
        rankingInfoEntities.add(vip);
    }

    private static final String VIP = "VIP";

    /**
     * Appends tuhao, popularity, red packet and occupy entries in that order, overwriting each
     * entry's type with its category text. Nothing is cleared first, so a second call appends
     * every entry again and returns the same list object.
     */
    public List<RankingInfoEntity> getRankInfos() {
        if (rankingInfoEntities == null) {
            rankingInfoEntities = new ArrayList<>();
        }

        if (tuhao_ranking_info != null) {
            for (RankingInfoEntity rankingInfoEntity : tuhao_ranking_info) {
                rankingInfoEntity.setType(Tuhao);
                rankingInfoEntities.add(rankingInfoEntity);
            }
        }

        if (popularity_ranking_info != null) {
            for (RankingInfoEntity rankingInfoEntity : popularity_ranking_info) {
                rankingInfoEntity.setType(Popul);
                rankingInfoEntities.add(rankingInfoEntity);
            }
        }
        if (redpacket_ranking_info != null) {
            for (RankingInfoEntity rankingInfoEntity : redpacket_ranking_info) {
                rankingInfoEntity.setType(Redpakcet);
                rankingInfoEntities.add(rankingInfoEntity);
            }
        }

        if (occupy_screen_ranking_info != null) {
            for (RankingInfoEntity rankingInfoEntity : occupy_screen_ranking_info) {
                rankingInfoEntity.setType(Occupy);
                rankingInfoEntities.add(rankingInfoEntity);
            }
        }

        return rankingInfoEntities;
    }

    public boolean hasOccupy_screen_ranking_info() {
        // True only when the list exists and has at least one entry.
        return occupy_screen_ranking_info != null && occupy_screen_ranking_info.size() > 0;
    }


    public boolean hasPopularity_ranking_info() {
        return popularity_ranking_info != null && popularity_ranking_info.size() > 0;
    }

    public boolean hasRedpacket_ranking_info() {
        return redpacket_ranking_info != null && redpacket_ranking_info.size() > 0;
    }

    public boolean hasTuhao_ranking_info() {
        return tuhao_ranking_info != null && tuhao_ranking_info.size() > 0;
    }
}
