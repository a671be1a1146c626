/*
 * The middleware's static log facade: every call goes to the one FenleliaLog instance, which
 * writes to the Android log or to the native trace.
 */
package com.fenlelia.scmiddleware;

/**
 * Static-only facade: callers never hold a logger, and each method looks up
 * FenleliaLog.getInstance() at call time, so this class keeps no state of its own.
 */
public final class Log {
    /**
     * The private constructor keeps the class from being instantiated; only its static methods are
     * meant to be used.
     */
    private Log() {
    }

    /**
     * Tag and message pass through unchanged, so any filtering or formatting happens in the
     * instance, not here.
     */
    public static void d(String tag, String msg) {
        FenleliaLog.getInstance().d(tag, msg);
    }

    public static void e(String tag, String msg) {
        FenleliaLog.getInstance().e(tag, msg);
    }

    public static void i(String tag, String msg) {
        FenleliaLog.getInstance().i(tag, msg);
    }

    public static void v(String tag, String msg) {
        FenleliaLog.getInstance().v(tag, msg);
    }

    public static void w(String tag, String msg) {
        FenleliaLog.getInstance().w(tag, msg);
    }

    public static void wtf(String tag, String msg) {
        FenleliaLog.getInstance().wtf(tag, msg);
    }

    /**
     * The throwable overloads forward the Throwable as given, so a null tr reaches the instance as
     * null.
     */
    public static void d(String tag, String msg, Throwable tr) {
        FenleliaLog.getInstance().d(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        FenleliaLog.getInstance().e(tag, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        FenleliaLog.getInstance().i(tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        FenleliaLog.getInstance().w(tag, msg, tr);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        FenleliaLog.getInstance().wtf(tag, msg, tr);
    }
}
