/*
 * Routes middleware log calls either to the native trace or to android.util.Log. One static flag
 * makes the choice, shared by every caller through the eager singleton. When redirected, each
 * message becomes the level, a slash, the tag, a colon and the message, with the throwable's stack
 * trace appended after a newline. When not redirected, debug and verbose messages are dropped,
 * while error, info, warning and wtf go to the Android log.
 */
package com.fenlelia.scmiddleware;

final class FenleliaLog implements com.fenlelia.tools.Log {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final FenleliaLog instance = new FenleliaLog();

    /**
     * tells if the logs should be redirected to the native trace instead of the Android log system.
     */
    private static boolean redirectToNative = false;

    private FenleliaLog() {

    }

    /**
     * allows to access to the unique instance of the logger used by the middlware
     */
    public static FenleliaLog getInstance() {
        return instance;
    }

    /**
     * set the redirectToNative flag.
     * @param redirectToNative true if the log system should be the native one, otherwise, it uses the Android log
     *                         system.
     */
    public static void redirectToNative(boolean redirectToNative) {
        // Because the flag is static, the change applies to every later call through any
        // reference.
        FenleliaLog.redirectToNative = redirectToNative;
    }

    @Override
    public void d(String tag, String msg) {
        // Debug has no else branch, so with redirection off the message is discarded.
        if(redirectToNative) {
            // For example, d("idoss", "ready") traces "D/idoss: ready".
            trace(new StringBuilder("D/").append(tag).append(": ").append(msg).toString());
        }
    }

    @Override
    public void e(String tag, String msg) {
        if(redirectToNative) {
            trace(new StringBuilder("E/").append(tag).append(": ").append(msg).toString());
        } else {
            android.util.Log.e(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if(redirectToNative) {
            trace(new StringBuilder("I/").append(tag).append(": ").append(msg).toString());
        } else {
            android.util.Log.i(tag, msg);
        }
    }

    /**
     * Empty, so any message passed here is discarded.
     */
    @Override
    public void traceNative(String message) {
    }

    @Override
    public void v(String tag, String msg) {
        if(redirectToNative) {
            trace(new StringBuilder("V/").append(tag).append(": ").append(msg).toString());
        }
    }

    @Override
    public void w(String tag, String msg) {
        if(redirectToNative) {
            trace(new StringBuilder("W/").append(tag).append(": ").append(msg).toString());
        } else {
            android.util.Log.w(tag, msg);
        }
    }

    @Override
    public void wtf(String tag, String msg) {
        if(redirectToNative) {
            // Uses the four-letter prefix WTF rather than a single letter.
            trace(new StringBuilder("WTF/").append(tag).append(": ").append(msg).toString());
        } else {
            android.util.Log.wtf(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        if(redirectToNative) {
            // getStackTraceString returns an empty string for a null tr, which leaves only the
            // trailing newline after the message.
            trace(new StringBuilder("D/").append(tag).append(": ").append(msg).append("\n").append(android.util.Log.getStackTraceString(tr)).toString());
        }
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        if(redirectToNative) {
            trace(new StringBuilder("V/").append(tag).append(": ").append(msg).append("\n").append(android.util.Log.getStackTraceString(tr)).toString());
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        if(redirectToNative) {
            trace(new StringBuilder("E/").append(tag).append(": ").append(msg).append("\n").append(android.util.Log.getStackTraceString(tr)).toString());
        } else {
            android.util.Log.e(tag, msg, tr);
        }

    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        if(redirectToNative) {
            trace(new StringBuilder("I/").append(tag).append(": ").append(msg).append("\n").append(android.util.Log.getStackTraceString(tr)).toString());
        } else {
            android.util.Log.i(tag, msg, tr);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if(redirectToNative) {
            trace(new StringBuilder("W/").append(tag).append(": ").append(msg).append("\n").append(android.util.Log.getStackTraceString(tr)).toString());
        } else {
            android.util.Log.w(tag, msg, tr);
        }
    }

    @Override
    public void wtf(String tag, String msg, Throwable tr) {
        if(redirectToNative) {
            trace(new StringBuilder("WTF/").append(tag).append(": ").append(msg).append("\n").append(android.util.Log.getStackTraceString(tr)).toString());
        } else {
            android.util.Log.wtf(tag, msg, tr);
        }
    }

    /**
     * sends the message to the native trace.
     */
    public static native void trace(String message);
}
