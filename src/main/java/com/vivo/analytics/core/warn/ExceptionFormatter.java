/*
 * Turns a throwable into a one-line summary of class name, message and cause message, with each
 * message cut to 100 characters; a null throwable gives an empty string.
 */
package com.vivo.analytics.core.warn;

final class ExceptionFormatter {//NOSONAR
    static final int MAX_MESSAGE_LENGTH = 100;

    private ExceptionFormatter() {
        //ignore
    }

    public static String format(final Throwable t) {
        String result = "";

        if (t != null) {
            final String cls = t.getClass().getName();
            String msg = t.getMessage();
            if (msg != null && msg.length() > MAX_MESSAGE_LENGTH) {
                msg = msg.substring(0, MAX_MESSAGE_LENGTH);
            }
            final Throwable cause = t.getCause();

            // Without a cause the text ends in "@null"; a cause with no message gives "null", as
            // does a missing main message, e.g. "java.io.IOException: null Caused by: @null".
            String causeMsg = "@null";
            if(cause != null) {
                causeMsg = cause.getMessage();
                if (causeMsg != null && causeMsg.length() > MAX_MESSAGE_LENGTH) {
                    causeMsg = causeMsg.substring(0, MAX_MESSAGE_LENGTH);
                }
            }
            result = cls + ": " + msg + " Caused by: " + causeMsg;
        }
        return result;
    }
}
