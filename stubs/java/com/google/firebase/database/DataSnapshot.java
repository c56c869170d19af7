// Stand-in for the Firebase Realtime Database client: one value read from the tree.
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        // Any value becomes its text here, whereas Firebase throws DatabaseException when a
        // non-string is read as String.
        if (valueType == String.class) {
            return valueType.cast(String.valueOf(value));
        }
        Number number = value instanceof Number ? (Number) value : Double.valueOf(value.toString());
        if (valueType == Integer.class) {
            return valueType.cast(number.intValue());
        }
        if (valueType == Long.class) {
            return valueType.cast(number.longValue());
        }
        if (valueType == Double.class) {
            return valueType.cast(number.doubleValue());
        }
        throw new DatabaseException("Can't convert " + value + " to " + valueType.getName());
    }
}
