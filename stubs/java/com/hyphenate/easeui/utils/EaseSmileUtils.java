// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.hyphenate.easeui.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The text keys of the emoji sets and of the conversation-list icons, and {@link #getSmiledText} which
 * shows each key in a text as its icon.
 */
public class EaseSmileUtils {

    // default set (EaseDefaultEmojiconDatas)
    public static final String ee_1 = "[):]";
    public static final String ee_2 = "[:D]";
    public static final String ee_3 = "[;)]";
    public static final String ee_4 = "[:-o]";
    public static final String ee_5 = "[:p]";
    public static final String ee_6 = "[(H)]";
    public static final String ee_7 = "[:@]";
    public static final String ee_8 = "[:s]";
    public static final String ee_9 = "[:$]";
    public static final String ee_10 = "[:(]";
    public static final String ee_11 = "[:'(]";
    public static final String ee_12 = "[:|]";
    public static final String ee_13 = "[(a)]";
    public static final String ee_14 = "[8o|]";
    public static final String ee_15 = "[8-|]";
    public static final String ee_16 = "[+o(]";
    public static final String ee_17 = "[<o)]";
    public static final String ee_18 = "[|-)]";
    public static final String ee_19 = "[*-)]";
    public static final String ee_20 = "[:-#]";
    public static final String ee_21 = "[:-*]";
    public static final String ee_22 = "[^o)]";
    public static final String ee_23 = "[8-)]";
    public static final String ee_24 = "[(|)]";
    public static final String ee_25 = "[(u)]";
    public static final String ee_26 = "[(S)]";
    public static final String ee_27 = "[(*)]";
    public static final String ee_28 = "[(#)]";
    public static final String ee_29 = "[(R)]";
    public static final String ee_30 = "[({)]";
    public static final String ee_31 = "[(})]";
    public static final String ee_32 = "[(k)]";
    public static final String ee_33 = "[(F)]";
    public static final String ee_34 = "[(W)]";
    public static final String ee_35 = "[(D)]";

    // second set (EaseEmojiconDatas1): "[:" + name + "]"
    public static final String emoji2_2b = "[:2b]";
    public static final String emoji2_aizou = "[:aizou]";
    public static final String emoji2_aoman = "[:aoman]";
    public static final String emoji2_chouyan = "[:chouyan]";
    public static final String emoji2_dahaqian = "[:dahaqian]";
    public static final String emoji2_daku = "[:daku]";
    public static final String emoji2_daxiao = "[:daxiao]";
    public static final String emoji2_denyan = "[:denyan]";
    public static final String emoji2_dihan = "[:dihan]";
    public static final String emoji2_dikousui = "[:dikousui]";
    public static final String emoji2_emo = "[:emo]";
    public static final String emoji2_fahuo = "[:fahuo]";
    public static final String emoji2_fendou = "[:fendou]";
    public static final String emoji2_gaozale = "[:gaozale]";
    public static final String emoji2_guilian = "[:guilian]";
    public static final String emoji2_haipa = "[:haipa]";
    public static final String emoji2_han = "[:han]";
    public static final String emoji2_heng = "[:heng]";
    public static final String emoji2_hengge = "[:hengge]";
    public static final String emoji2_hezui = "[:hezui]";
    public static final String emoji2_huaxin = "[:huaxin]";
    public static final String emoji2_hunshui = "[:hunshui]";
    public static final String emoji2_jiayou = "[:jiayou]";
    public static final String emoji2_jingdai = "[:jingdai]";
    public static final String emoji2_keai = "[:keai]";
    public static final String emoji2_liangyan = "[:liangyan]";
    public static final String emoji2_liukousui = "[:liukousui]";
    public static final String emoji2_liuman = "[:liuman]";
    public static final String emoji2_maimeng = "[:maimeng]";
    public static final String emoji2_maomao = "[:maomao]";
    public static final String emoji2_miaoshi = "[:miaoshi]";
    public static final String emoji2_mihu = "[:mihu]";
    public static final String emoji2_nanshou = "[:nanshou]";
    public static final String emoji2_nu = "[:nu]";
    public static final String emoji2_outu = "[:outu]";
    public static final String emoji2_paohui = "[:paohui]";
    public static final String emoji2_paoxiao = "[:paoxiao]";
    public static final String emoji2_podan = "[:podan]";
    public static final String emoji2_qie = "[:qie]";
    public static final String emoji2_qinyige = "[:qinyige]";
    public static final String emoji2_renzhe = "[:renzhe]";
    public static final String emoji2_sanghen = "[:sanghen]";
    public static final String emoji2_sha = "[:sha]";
    public static final String emoji2_shanshi = "[:shanshi]";
    public static final String emoji2_shenqi = "[:shenqi]";
    public static final String emoji2_shoushan = "[:shoushan]";
    public static final String emoji2_shuijiao = "[:shuijiao]";
    public static final String emoji2_suzui = "[:suzui]";
    public static final String emoji2_tanqi = "[:tanqi]";
    public static final String emoji2_tianzhen = "[:tianzhen]";
    public static final String emoji2_tucao = "[:tucao]";
    public static final String emoji2_tuifei = "[:tuifei]";
    public static final String emoji2_tuya = "[:tuya]";
    public static final String emoji2_weiqu = "[:weiqu]";
    public static final String emoji2_weisuo = "[:weisuo]";
    public static final String emoji2_weixiao = "[:weixiao]";
    public static final String emoji2_wunai = "[:wunai]";
    public static final String emoji2_wuyu = "[:wuyu]";
    public static final String emoji2_xiaotou = "[:xiaotou]";
    public static final String emoji2_xiaoyun = "[:xiaoyun]";
    public static final String emoji2_xieyan = "[:xieyan]";
    public static final String emoji2_xiha = "[:xiha]";
    public static final String emoji2_xionghen = "[:xionghen]";
    public static final String emoji2_yanchongtou = "[:yanchongtou]";
    public static final String emoji2_yingxian = "[:yingxian]";
    public static final String emoji2_yinyue = "[:yinyue]";
    public static final String emoji2_yun = "[:yun]";
    public static final String emoji2_zhadan = "[:zhadan]";

    // conversation-list icons (EaseConvesationTuBiao), the digests of non-text messages
    public static final String msg_list_pic = "[图片]";
    public static final String msg_list_position = "[位置]";
    public static final String msg_list_video = "[视频]";
    public static final String msg_list_voice = "[语音]";

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * This stub fills the table only with the fixed drawable ids in the static block below, and it
     * keeps addSmiles private. EaseUI's class also adds the text mappings from the app's emojicon
     * info provider, and its addSmiles can be called from outside the class.
     */
    private static final Map<Pattern, Integer> emoticons = new LinkedHashMap<>();

    static {
        addPattern(ee_1, R.drawable.ee_1);
        addPattern(ee_2, R.drawable.ee_2);
        addPattern(ee_3, R.drawable.ee_3);
        addPattern(ee_4, R.drawable.ee_4);
        addPattern(ee_5, R.drawable.ee_5);
        addPattern(ee_6, R.drawable.ee_6);
        addPattern(ee_7, R.drawable.ee_7);
        addPattern(ee_8, R.drawable.ee_8);
        addPattern(ee_9, R.drawable.ee_9);
        addPattern(ee_10, R.drawable.ee_10);
        addPattern(ee_11, R.drawable.ee_11);
        addPattern(ee_12, R.drawable.ee_12);
        addPattern(ee_13, R.drawable.ee_13);
        addPattern(ee_14, R.drawable.ee_14);
        addPattern(ee_15, R.drawable.ee_15);
        addPattern(ee_16, R.drawable.ee_16);
        addPattern(ee_17, R.drawable.ee_17);
        addPattern(ee_18, R.drawable.ee_18);
        addPattern(ee_19, R.drawable.ee_19);
        addPattern(ee_20, R.drawable.ee_20);
        addPattern(ee_21, R.drawable.ee_21);
        addPattern(ee_22, R.drawable.ee_22);
        addPattern(ee_23, R.drawable.ee_23);
        addPattern(ee_24, R.drawable.ee_24);
        addPattern(ee_25, R.drawable.ee_25);
        addPattern(ee_26, R.drawable.ee_26);
        addPattern(ee_27, R.drawable.ee_27);
        addPattern(ee_28, R.drawable.ee_28);
        addPattern(ee_29, R.drawable.ee_29);
        addPattern(ee_30, R.drawable.ee_30);
        addPattern(ee_31, R.drawable.ee_31);
        addPattern(ee_32, R.drawable.ee_32);
        addPattern(ee_33, R.drawable.ee_33);
        addPattern(ee_34, R.drawable.ee_34);
        addPattern(ee_35, R.drawable.ee_35);
        addPattern(emoji2_2b, R.drawable.emoji2_2b);
        addPattern(emoji2_aizou, R.drawable.emoji2_aizou);
        addPattern(emoji2_aoman, R.drawable.emoji2_aoman);
        addPattern(emoji2_chouyan, R.drawable.emoji2_chouyan);
        addPattern(emoji2_dahaqian, R.drawable.emoji2_dahaqian);
        addPattern(emoji2_daku, R.drawable.emoji2_daku);
        addPattern(emoji2_daxiao, R.drawable.emoji2_daxiao);
        addPattern(emoji2_denyan, R.drawable.emoji2_denyan);
        addPattern(emoji2_dihan, R.drawable.emoji2_dihan);
        addPattern(emoji2_dikousui, R.drawable.emoji2_dikousui);
        addPattern(emoji2_emo, R.drawable.emoji2_emo);
        addPattern(emoji2_fahuo, R.drawable.emoji2_fahuo);
        addPattern(emoji2_fendou, R.drawable.emoji2_fendou);
        addPattern(emoji2_gaozale, R.drawable.emoji2_gaozale);
        addPattern(emoji2_guilian, R.drawable.emoji2_guilian);
        addPattern(emoji2_haipa, R.drawable.emoji2_haipa);
        addPattern(emoji2_han, R.drawable.emoji2_han);
        addPattern(emoji2_heng, R.drawable.emoji2_heng);
        addPattern(emoji2_hengge, R.drawable.emoji2_hengge);
        addPattern(emoji2_hezui, R.drawable.emoji2_hezui);
        addPattern(emoji2_huaxin, R.drawable.emoji2_huaxin);
        addPattern(emoji2_hunshui, R.drawable.emoji2_hunshui);
        addPattern(emoji2_jiayou, R.drawable.emoji2_jiayou);
        addPattern(emoji2_jingdai, R.drawable.emoji2_jingdai);
        addPattern(emoji2_keai, R.drawable.emoji2_keai);
        addPattern(emoji2_liangyan, R.drawable.emoji2_liangyan);
        addPattern(emoji2_liukousui, R.drawable.emoji2_liukousui);
        addPattern(emoji2_liuman, R.drawable.emoji2_liuman);
        addPattern(emoji2_maimeng, R.drawable.emoji2_maimeng);
        addPattern(emoji2_maomao, R.drawable.emoji2_maomao);
        addPattern(emoji2_miaoshi, R.drawable.emoji2_miaoshi);
        addPattern(emoji2_mihu, R.drawable.emoji2_mihu);
        addPattern(emoji2_nanshou, R.drawable.emoji2_nanshou);
        addPattern(emoji2_nu, R.drawable.emoji2_nu);
        addPattern(emoji2_outu, R.drawable.emoji2_outu);
        addPattern(emoji2_paohui, R.drawable.emoji2_paohui);
        addPattern(emoji2_paoxiao, R.drawable.emoji2_paoxiao);
        addPattern(emoji2_podan, R.drawable.emoji2_podan);
        addPattern(emoji2_qie, R.drawable.emoji2_qie);
        addPattern(emoji2_qinyige, R.drawable.emoji2_qinyige);
        addPattern(emoji2_renzhe, R.drawable.emoji2_renzhe);
        addPattern(emoji2_sanghen, R.drawable.emoji2_sanghen);
        addPattern(emoji2_sha, R.drawable.emoji2_sha);
        addPattern(emoji2_shanshi, R.drawable.emoji2_shanshi);
        addPattern(emoji2_shenqi, R.drawable.emoji2_shenqi);
        addPattern(emoji2_shoushan, R.drawable.emoji2_shoushan);
        addPattern(emoji2_shuijiao, R.drawable.emoji2_shuijiao);
        addPattern(emoji2_suzui, R.drawable.emoji2_suzui);
        addPattern(emoji2_tanqi, R.drawable.emoji2_tanqi);
        addPattern(emoji2_tianzhen, R.drawable.emoji2_tianzhen);
        addPattern(emoji2_tucao, R.drawable.emoji2_tucao);
        addPattern(emoji2_tuifei, R.drawable.emoji2_tuifei);
        addPattern(emoji2_tuya, R.drawable.emoji2_tuya);
        addPattern(emoji2_weiqu, R.drawable.emoji2_weiqu);
        addPattern(emoji2_weisuo, R.drawable.emoji2_weisuo);
        addPattern(emoji2_weixiao, R.drawable.emoji2_weixiao);
        addPattern(emoji2_wunai, R.drawable.emoji2_wunai);
        addPattern(emoji2_wuyu, R.drawable.emoji2_wuyu);
        addPattern(emoji2_xiaotou, R.drawable.emoji2_xiaotou);
        addPattern(emoji2_xiaoyun, R.drawable.emoji2_xiaoyun);
        addPattern(emoji2_xieyan, R.drawable.emoji2_xieyan);
        addPattern(emoji2_xiha, R.drawable.emoji2_xiha);
        addPattern(emoji2_xionghen, R.drawable.emoji2_xionghen);
        addPattern(emoji2_yanchongtou, R.drawable.emoji2_yanchongtou);
        addPattern(emoji2_yingxian, R.drawable.emoji2_yingxian);
        addPattern(emoji2_yinyue, R.drawable.emoji2_yinyue);
        addPattern(emoji2_yun, R.drawable.emoji2_yun);
        addPattern(emoji2_zhadan, R.drawable.emoji2_zhadan);
        addPattern(msg_list_pic, R.drawable.msg_list_pic);
        addPattern(msg_list_position, R.drawable.msg_list_position);
        addPattern(msg_list_video, R.drawable.msg_list_video);
        addPattern(msg_list_voice, R.drawable.msg_list_voice);
    }

    private static void addPattern(String smile, int resource) {
        emoticons.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    /** Puts an icon over each emoji key in the text that has none yet; tells whether any was added. */
    private static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    hasChanges = true;
                    spannable.setSpan(new ImageSpan(context, entry.getValue()), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }
}
