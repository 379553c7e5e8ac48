// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui;

/**
 * Argument keys of {@link com.hyphenate.easeui.ui.EaseChatFragment}.
 */
public class EaseConstant {
    /** The user id of the other party (the conversation id). */
    public static final String EXTRA_USER_ID = "userId";
    /** The nickname of the other party, shown as the title. */
    public static final String EXTRA_USER_NICKNAME = "nickName";
}
