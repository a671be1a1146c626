/*
 * Appends each entry of a message's dictionary to a text as "key = value, ".
 */
package formatting;

import java.util.function.BiConsumer;

public final class DictionaryEntryFormatter implements BiConsumer<Object, Object> {
    private final StringBuilder builder;

    public DictionaryEntryFormatter(StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void accept(Object key, Object value) {
        builder.append(key).append(" = ").append(value).append(", ");
    }
}
