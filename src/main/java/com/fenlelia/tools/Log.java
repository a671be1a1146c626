/*
 * The logger contract of the middleware: the Android log levels, with and without a throwable,
 * and a raw trace to the native side.
 */
package com.fenlelia.tools;

public interface Log {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void wtf(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);

    void i(String tag, String msg, Throwable tr);

    void v(String tag, String msg, Throwable tr);

    void w(String tag, String msg, Throwable tr);

    void wtf(String tag, String msg, Throwable tr);

    void traceNative(String message);
}
