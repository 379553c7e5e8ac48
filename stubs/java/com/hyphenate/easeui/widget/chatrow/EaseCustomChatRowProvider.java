// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.widget.chatrow;

/**
 * Supplies custom rows to the chat message list. The Yeba code provides none (its hook returns null),
 * so the stand-in's message list only has its own rows and this type has no members.
 */
public interface EaseCustomChatRowProvider {
}
