// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.domain;

/**
 * One expression of the emoji panel: its icon and the text that stands for it in a message.
 */
public class EaseEmojicon {

    public enum Type {
        /** A small emoji that goes into the text. */
        NORMAL,
        /** A big expression that is sent on its own. */
        BIG_EXPRESSION
    }

    private final int icon;
    private final String emojiText;
    private final String name;
    private final Type type;

    public EaseEmojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.name = null;
        this.type = type;
    }

    public EaseEmojicon(int icon, String emojiText, String name) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.name = name;
        this.type = Type.NORMAL;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }
}
