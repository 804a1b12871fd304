// Stand-in for Bukkit's PersistentDataType: the value types a data container can hold (INTEGER, STRING).
package org.bukkit.persistence;

/**
 * Bukkit's PersistentDataType interface defines many more types, such as LONG and DOUBLE.
 */
public final class PersistentDataType<T> {
    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>("INTEGER", Integer.class);
    public static final PersistentDataType<String> STRING = new PersistentDataType<>("STRING", String.class);

    private final String name;
    private final Class<T> type;

    private PersistentDataType(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    boolean holds(Object value) {
        return type.isInstance(value);
    }

    T cast(Object value) {
        return type.cast(value);
    }

    @Override
    public String toString() {
        return name;
    }
}
