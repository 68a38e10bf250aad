// Replacement for the Firebase Realtime Database client (a server that can't be had here): the
// value at a path when it was read; a node reads as a Map of its children.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }
}
