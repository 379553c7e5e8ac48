// Stand-in for the Hyphenate chat SDK (not served): in-process IM, no network.
package com.hyphenate.exceptions;

/**
 * Checked exception of the SDK (e.g. a missing message attribute).
 */
public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }
}
