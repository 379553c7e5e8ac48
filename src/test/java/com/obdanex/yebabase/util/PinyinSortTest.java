/*
 * Builds friend entries the way the friends list tags them and checks PinyinComparator's order on
 * a mix of Chinese, Latin and digit names.
 */
package com.obdanex.yebabase.util;

import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Remark;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.pinyin.PinyinComparator;
import com.obdanex.yebabase.util.pinyin.PinyinHelper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The friends list sorts by the first pinyin letter of each name, letters before "#". */
public class PinyinSortTest {

    private static MetaData<User, Remark> friend(String nickname) {
        String pinyin = PinyinHelper.getInstance().toPinyin(nickname);
        User user = new User();
        user.setNickname(nickname);
        // The tag is the first pinyin letter in upper case: 张三 gives "zs" and so "Z", and an empty
        // pinyin gives "#".
        user.setTopc(pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase());
        MetaData<User, Remark> entry = new MetaData<>();
        entry.setData(user);
        return entry;
    }

    @Test
    public void chineseNamesSortByPinyinAndOthersLast() {
        assertEquals("zs", PinyinHelper.getInstance().toPinyin("张三"));

        List<MetaData<User, Remark>> friends = new ArrayList<>();
        friends.add(friend("张三"));
        friends.add(friend("123"));
        friends.add(friend("安娜"));
        friends.add(friend("Mike"));
        // The expected order below is 安娜, Mike, 张三, 123, so the Chinese names are placed by their
        // pinyin around the Latin one and the digit name comes last.
        Collections.sort(friends, new PinyinComparator());

        assertEquals("安娜", friends.get(0).getData().getNickname());
        assertEquals("Mike", friends.get(1).getData().getNickname());
        assertEquals("张三", friends.get(2).getData().getNickname());
        assertEquals("123", friends.get(3).getData().getNickname());
    }
}
