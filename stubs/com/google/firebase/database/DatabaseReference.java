// Replacement for the Firebase Realtime Database client (a server that can't be had here): a path
// in the one in-memory tree. A listener hears the current value at once, then each change at or
// below its path (or above it, when that rewrites its path).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private static final Map<String, Object> tree = new LinkedHashMap<>();
    private static final List<Object[]> listeners = new ArrayList<>();

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }

    public void setValue(Object value) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("", value);
        write(values);
    }

    public void updateChildren(Map<String, Object> children) {
        write(children);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (tree) {
            listeners.add(new Object[]{path, listener});
        }
        listener.onDataChange(new DataSnapshot(read(path)));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (tree) {
            for (int i = listeners.size() - 1; i >= 0; i--)
                if (listeners.get(i)[0].equals(path) && listeners.get(i)[1] == listener)
                    listeners.remove(i);
        }
    }

    /** Writes each relative path's value, then tells the listeners whose value changed. */
    private void write(Map<String, Object> values) {
        List<Object[]> changed = new ArrayList<>();
        synchronized (tree) {
            List<Object> before = new ArrayList<>();
            for (Object[] l : listeners)
                before.add(read((String) l[0]));
            for (Map.Entry<String, Object> e : values.entrySet())
                put(e.getKey().isEmpty() ? path : child(e.getKey()).path, e.getValue());
            for (int i = 0; i < before.size(); i++) {
                Object now = read((String) listeners.get(i)[0]);
                if (before.get(i) == null ? now != null : !before.get(i).equals(now))
                    changed.add(new Object[]{listeners.get(i)[1], now});
            }
        }
        for (Object[] c : changed)
            ((ValueEventListener) c[0]).onDataChange(new DataSnapshot(c[1]));
    }

    @SuppressWarnings("unchecked")
    private static void put(String path, Object value) {
        String[] names = path.split("/");
        Map<String, Object> node = tree;
        for (int i = 0; i < names.length - 1; i++) {
            Object next = node.get(names[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(names[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null)
            node.remove(names[names.length - 1]);
        else
            node.put(names[names.length - 1], value);
    }

    /** The value at a path; a node is copied, so that a later write does not change it. */
    @SuppressWarnings("unchecked")
    private static Object read(String path) {
        Object node = tree;
        if (!path.isEmpty())
            for (String name : path.split("/")) {
                if (!(node instanceof Map))
                    return null;
                node = ((Map<String, Object>) node).get(name);
            }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object node) {
        if (!(node instanceof Map))
            return node;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet())
            copy.put(e.getKey(), copy(e.getValue()));
        return copy;
    }
}
