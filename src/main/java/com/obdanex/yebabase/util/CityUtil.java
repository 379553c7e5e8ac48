package com.obdanex.yebabase.util;

/**
 * 地区id为国家行政区划代码(GB/T 2260): 省级为 xx0000, 市级为 xxxx00
 */
public class CityUtil {

    // 直辖市: 北京, 天津, 上海, 重庆
    private static final int[] MUNICIPALITIES = {110000, 120000, 310000, 500000};

    /**
     * id是否为省级地区
     */
    public static boolean isProvince(int id) {
        return id != 0 && id % 10000 == 0;
    }

    /**
     * 省份是否为直辖市(省份本身作为城市)
     */
    public static boolean isMunicipality(int provinceId) {
        for (int id : MUNICIPALITIES) {
            if (id == provinceId) {
                return true;
            }
        }
        return false;
    }
}
