/*
 * Orders user entries by their topc string: entries whose topc starts with A to Z come first, and
 * within each group the strings are compared with String.compareTo.
 */
package com.obdanex.yebabase.util.pinyin;

import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Remark;
import com.obdanex.yebabase.bean.gsonbean.User;

import java.util.Comparator;

/**
 * 按用户的拼音首字母(topc)排序, 字母A-Z在前, "#"等其它在后
 */
public class PinyinComparator implements Comparator<MetaData<User, Remark>> {

    @Override
    public int compare(MetaData<User, Remark> o1, MetaData<User, Remark> o2) {
        String c1 = o1.getData().getTopc();
        String c2 = o2.getData().getTopc();
        boolean letter1 = isLetter(c1);
        boolean letter2 = isLetter(c2);
        if (letter1 != letter2) {
            // A letter entry sorts before any non-letter entry, so "B" comes before "#".
            return letter1 ? -1 : 1;
        }
        return c1.compareTo(c2);
    }

    private static boolean isLetter(String catalog) {
        // Only uppercase ASCII counts; an empty string or a lowercase first character is grouped
        // with the non-letters.
        return catalog.length() > 0 && catalog.charAt(0) >= 'A' && catalog.charAt(0) <= 'Z';
    }
}
