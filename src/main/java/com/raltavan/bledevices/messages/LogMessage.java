/*
 * Log record sent as a message. It holds a tag, a level, the text and an optional throwable.
 * toString prints all four and then the dictionary.
 */
package com.raltavan.bledevices.messages;

import java.util.logging.Level;

/**
 * La clase que representa el mensaje de log.
 * <p>
 * Cuando se quiere mandar un mensaje de log.
 */
public final class LogMessage extends AbstractSentMessage {
    /**
     * El tag del mensaje de log.
     */
    public final String tag;

    /**
     * La lvl del mensaje de log.
     */
    public final Level level;

    /**
     * El mensaje de log.
     */
    public final String log;

    /**
     * Excepción relacionada.
     */
    public final Throwable tr;

    /**
     * Constructor de la clase LogMessage usado por el componente que desea enviar un mensaje de log
     * al logger.
     *
     * @param tag el tag del log.
     * @param log el log que se quiere enviar.
     * @param tr la excepción.
     */

    public LogMessage(String tag, String log, Exception tr) {
        super();
        // The level is always SEVERE, whatever the caller passes. The constructor accepts only an
        // Exception, although the field can hold any Throwable.
        this.level = Level.SEVERE;
        this.tag = tag;
        this.log = log;
        this.tr = tr;
    }

    @Override
    public final String toString() {
        return LogMessage.class.getName() + "{" +
                "tag = " + this.tag +
                ", level = " + this.level +
                ", log = " + this.log +
                ", tr = " + (this.tr != null ? tr : "no throwable exception") +
                ", " + dictionaryInfo() +
                '}';
    }
}
