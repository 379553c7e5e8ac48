/*
 * Keeps the items shown on a lucky wheel and maps a wheel angle to a sector index. The items live
 * in private SharedPreferences under keys WheelItem0, WheelItem1 and so on, and are held in a
 * static cache shared by every caller. loadItems fills the cache, saveItems writes to storage and
 * replaces the cache, and resetItems restores the items from the basicKeywords string array.
 */
package com.telvinia.yeba.module.game.oldzp;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvinia.yeba.R;

import java.util.ArrayList;
import java.util.Collections;

public class WheelConfig {
    public static ArrayList<String> cachedItems = null;

    /**
     * The sector width uses integer division, so count must be positive: zero throws
     * ArithmeticException. With 8 sectors the width is 45 and the half-width 22.5. The method
     * returns the first i where angle + 45i - 22.5 reaches 315. For angle 300, i=0 gives 277.5 and
     * i=1 gives 322.5, so the result is 1. A NaN or negative angle has 360 added first.
     */
    public static int sectorIndexAt(float angle, int count) {
        float sectorAngle = 360 / count;
        float halfSectorAngle = sectorAngle / 2f;
        if (!(angle >= 0)) {
            angle += 360f;
        }
        for (int i = 0; i < count; i++) {
            if (angle + i * sectorAngle - halfSectorAngle >= 360f - sectorAngle) {
                return i;
            }
        }
        return 0;
    }
    
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("Yeba.LuckWheel", Context.MODE_PRIVATE);
    }

    /**
     * 载入
     */
    public static ArrayList<String> loadItems(Context context) {
        // Only the first eight keys are read. If any of them is missing or empty, all eight are
        // replaced by the default array, which saveItems also puts into the cache.
        if (cachedItems == null) {
            ArrayList<String> items;
            loadItems:
            {
                SharedPreferences preferences = getPreferences(context);
                items = new ArrayList<>();
                for (int i = 0; i < 8; i++) {
                    String item = preferences.getString("WheelItem" + i, null);
                    if (item == null || item.length() <= 0) {
                        items = new ArrayList<>();
                        Collections.addAll(items, context.getResources().getStringArray(R.array.basicKeywords));
                        saveItems(context, items);
                        break loadItems;
                    }
                    items.add(item);
                }
                cachedItems = items;
            }
            return items;
        }
        return cachedItems;
    }

    /**
     * 保存
     */
    public static void saveItems(Context context, ArrayList<String> items) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Only keys up to items.size()-1 are written, and higher keys already stored are left in
        // place. apply() writes to disk in the background, and the cache then holds the caller's
        // own list.
        for (int i = 0; i < items.size(); i++) {
            editor.putString("WheelItem" + i, items.get(i));
        }
        editor.apply();
        cachedItems = items;
    }

    /**
     * 重置
     */
    public static void resetItems(Context context) {
        ArrayList<String> items = new ArrayList<>();
        Collections.addAll(items, context.getResources().getStringArray(R.array.basicKeywords));
        saveItems(context, items);
    }
}
