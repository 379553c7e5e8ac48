/*
 * Keeps the server-issued Config in a static field and answers feature questions from it,
 * substituting default-constructed beans when the config or a section is null so callers can ask
 * before it loads.
 */
package com.obdanex.yebabase.util;

import com.obdanex.yebabase.bean.gsonbean.BarModuleConfig;
import com.obdanex.yebabase.bean.gsonbean.Config;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreenConfig;

/**
 * 服务器下发的全局配置, 由ApiClient.getConfig()更新
 */
public class ConfigUtils {

    /**
     * Never assigned inside this class; every getter reads it directly, without synchronization.
     */
    public static Config config;

    /**
     * 霸屏配置, 配置未加载时使用本地保存的值
     */
    public static OccupyScreenConfig getOccupyScreenConfig() {
        if (config == null || config.getOccupyscreen_configs() == null) {
            return new OccupyScreenConfig();
        }
        return config.getOccupyscreen_configs();
    }

    /**
     * 是否没有红包配置
     */
    public static boolean isRedPacketDisabled() {
        return config == null || config.getRed_packet_configs() == null;
    }

    /**
     * 摇一摇大红包的最小金额
     */
    public static int getBigPacketMinAmount() {
        // Unlike the other getters this one has no null fallback, so config and its red packet
        // section must already be present, which isRedPacketDisabled returning false confirms.
        return config.getRed_packet_configs().getBig_packet_min_amount();
    }

    /**
     * 订台模块是否开启
     */
    public static boolean isVideoEnabled() {
        return getBarModuleConfig().getTable() == 1;
    }

    /**
     * 招聘(简历)模块是否开启
     */
    public static boolean isChatEnabled() {
        return getBarModuleConfig().getJob() == 1;
    }

    /**
     * 女神模块是否开启
     */
    public static boolean isGoddessEnabled() {
        return getBarModuleConfig().getGoddess2() == 1;
    }

    private static BarModuleConfig getBarModuleConfig() {
        // With config loaded, the bar module section is returned as it is, with no default
        // substituted.
        return config == null ? new BarModuleConfig() : config.getBar_module_config();
    }
}
