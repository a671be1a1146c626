/*
 * Base holder shared by every command result: a status, an untyped data value and an error, all
 * final and set once at construction.
 */
package com.raltavan.bledevices.results;

import com.raltavan.bledevices.DoKeyError;

public abstract class AbstractCommandResult <T> {
    public enum CommandStatus {
        SUCCESS, FAILED
    }

    public final CommandStatus status;
    public final Object data;
    public final DoKeyError error;

    public AbstractCommandResult(CommandStatus status, Object data, DoKeyError error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }
}
