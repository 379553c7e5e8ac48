// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate.chat;

/**
 * Content of an {@link EMMessage}; the concrete body depends on the message type.
 */
public abstract class EMMessageBody {
}
