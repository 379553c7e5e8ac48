/*
 * Builds an insertion-ordered String map from alternating keys and values; of("a", "1", "b", "2")
 * gives {a=1, b=2}.
 */
package com.obdanex.yebabase.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 由“键, 值, 键, 值...”构建Map，如统计事件的参数
 */
public class MapBuilder {

    public static Map<String, String> of(String... keyValues) {
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            // A repeated key keeps its first position but takes the later value.
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
