// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate;

/** Error codes of the chat service that the app reads. */
public class EMError {
    /** The same user signed in on another device; this one is signed out. */
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    /** The user was removed from the chat service. */
    public static final int USER_REMOVED = 207;
}
