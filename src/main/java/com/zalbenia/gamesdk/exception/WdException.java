/*
 * A checked exception type that adds nothing of its own: each of its four constructors passes its
 * message and/or cause straight to Exception.
 */
package com.zalbenia.gamesdk.exception;

public class WdException extends Exception {
    public WdException() {
        super();
    }

    public WdException(String detailMessage) {
        super(detailMessage);
    }

    public WdException(Throwable throwable) {
        super(throwable);
    }

    public WdException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
