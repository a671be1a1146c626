/*
 * Root of every message type. Each message has a public, mutable, untyped dictionary.
 * dictionaryInfo renders that dictionary, and toString wraps the rendering with the runtime class
 * name. Subclasses add their fields in front of dictionaryInfo().
 */
package com.raltavan.bledevices.messages;

import formatting.DictionaryEntryFormatter;

import java.util.HashMap;

/**
 * Clase abstracta que sirve como clase padre de los mensajes transmitidos por toda la arquitectura.
 */
public abstract class AbstractSentMessage {
    // Diccionario de información
    public final HashMap dictionary = new HashMap();

    /**
     * Método que retorna el diccionario que contiene la información del mensaje formateado.
     *
     * @return el String del diccionario formateado => "dictionaryInfo = {x = 1, y = 2}"
     */
    public final String dictionaryInfo() {
        StringBuilder stringBuilder = new StringBuilder("dictionaryInfo = {");
        // DictionaryEntryFormatter is handed every key and value and appends them to the shared
        // builder. Entry order follows HashMap iteration, which is unspecified.
        dictionary.forEach(new DictionaryEntryFormatter(stringBuilder));

        // The trim assumes each appended entry ends in a two-character separator. With an empty
        // map, deleting two characters would cut "dictionaryInfo = {" down to "dictionaryInfo =",
        // so the delete is skipped and the result is "dictionaryInfo = {}".
        if (dictionary.size() != 0) {
            // Se quita el separador que queda tras la última entrada.
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
        }
        return stringBuilder.append("}").toString();

    }

    /**
     * Este método será implementado por las subclases para que coincidan con el nombre de la clase
     * final al retornar el String.
     *
     * @return el nombre de la clase.
     */
    @Override
    public String toString() {
        return getClass().getName() + "{" + dictionaryInfo() + '}';
    }
}
