// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate.chat;

/**
 * Body of a cmd (pass-through) message: an action name, the data travels in the message attributes.
 */
public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
