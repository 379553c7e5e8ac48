/*
 * Replaces each non-ASCII character with a lowercase initial by encoding it in GB2312 and finding
 * where its row-and-cell code falls between the SECTION_STARTS boundaries; that index picks the
 * letter from LETTERS. Callers share one lazily created instance, which holds only constant
 * tables.
 */
package com.obdanex.yebabase.util.pinyin;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母, 用于按A-Z排序.
 * GB2312一级汉字按拼音排列, 按其区位码所在区间得到首字母; 其它字符原样保留.
 */
public class PinyinHelper {

    // 各首字母第一个汉字的区位码
    private static final int[] SECTION_STARTS = {
            1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590
    };

    /**
     * There are 23 letters for 24 boundaries, so entry i covers codes from SECTION_STARTS[i] up
     * to, but not including, SECTION_STARTS[i + 1].
     */
    private static final char[] LETTERS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'
    };

    private static final Charset GB2312 = Charset.forName("GB2312");

    private static PinyinHelper instance;

    private PinyinHelper() {
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /**
     * 每个汉字转为其拼音首字母(小写), 无法转换的汉字略去, 其它字符原样保留
     */
    public String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // ASCII is kept as it is, so "A1" stays "A1"; any other character is replaced by an
            // initial or dropped.
            if (c < 0x80) {
                sb.append(c);
            } else {
                char letter = firstLetter(c);
                if (letter != 0) {
                    sb.append(letter);
                }
            }
        }
        return sb.toString();
    }

    private char firstLetter(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // A character that does not encode to exactly two bytes yields 0 and is left out of the
        // result.
        if (bytes.length != 2) {
            return 0;
        }
        // Subtracting 0xA0 from each byte gives a row and a cell, combined as row times 100 plus
        // cell; a code of 1700 falls in [1637, 1833), index 1, so the letter is b.
        int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= SECTION_STARTS[i] && code < SECTION_STARTS[i + 1]) {
                return LETTERS[i];
            }
        }
        return 0;
    }
}
