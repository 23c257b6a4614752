// Stand-in for a realtime database location: reads and writes a process-wide in-memory tree (no server).
package com.google.firebase.database;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class DatabaseReference {
    /** Path ("a/b/c", root is "") -> stored value. A node holds either a value or children, never both. */
    private static final TreeMap<String, Object> TREE = new TreeMap<>();
    private static final List<Map.Entry<String, ValueEventListener>> LISTENERS = new ArrayList<>();

    private final String path;

    DatabaseReference(String path) {
        StringBuilder sb = new StringBuilder();
        for (String seg : (path == null ? "" : path).split("/")) {
            if (seg.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(seg);
        }
        this.path = sb.toString();
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    /** Replaces the node (and everything below it) with value; null deletes it. Listeners hear of it. */
    public void setValue(Object value) {
        List<Map.Entry<ValueEventListener, DataSnapshot>> calls = new ArrayList<>();
        synchronized (TREE) {
            below(TREE, path).clear();
            TREE.remove(path);
            for (String a = path; !a.isEmpty(); ) { // a value stored at an ancestor becomes a parent node
                a = a.contains("/") ? a.substring(0, a.lastIndexOf('/')) : "";
                TREE.remove(a);
            }
            if (value != null) TREE.put(path, value);
            for (Map.Entry<String, ValueEventListener> l : LISTENERS) {
                if (within(path, l.getKey()) || within(l.getKey(), path)) {
                    calls.add(new SimpleEntry<>(l.getValue(), snapshot(l.getKey())));
                }
            }
        }
        for (Map.Entry<ValueEventListener, DataSnapshot> c : calls) c.getKey().onDataChange(c.getValue());
    }

    /** Calls the listener now with the current data, and again after every change at or below here. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DataSnapshot now;
        synchronized (TREE) {
            LISTENERS.add(new SimpleEntry<>(path, listener));
            now = snapshot(path);
        }
        listener.onDataChange(now);
        return listener;
    }

    /** Stops calling the listener. */
    public void removeEventListener(ValueEventListener listener) {
        synchronized (TREE) {
            LISTENERS.removeIf(l -> l.getValue() == listener);
        }
    }

    /** True when path p is at or below path base. */
    private static boolean within(String p, String base) {
        return base.isEmpty() || p.equals(base) || p.startsWith(base + "/");
    }

    /** The entries strictly below path p ('0' is the character after '/'). */
    static NavigableMap<String, Object> below(NavigableMap<String, Object> tree, String p) {
        if (p.isEmpty()) return tree.tailMap("", false);
        return tree.subMap(p + "/", true, p + "0", false);
    }

    /** An immutable copy of the node at p and everything below it. */
    private static DataSnapshot snapshot(String p) {
        TreeMap<String, Object> copy = new TreeMap<>(below(TREE, p));
        if (TREE.containsKey(p)) copy.put(p, TREE.get(p));
        return new DataSnapshot(p, copy);
    }
}
