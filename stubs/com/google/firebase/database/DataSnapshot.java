// Stand-in for a realtime database snapshot: a fixed copy of one node of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeSet;

public class DataSnapshot {
    private final String path;
    private final NavigableMap<String, Object> tree; // this node and its descendants, by full path

    DataSnapshot(String path, NavigableMap<String, Object> tree) { this.path = path; this.tree = tree; }

    /** The direct children of this node, in key order. */
    public Iterable<DataSnapshot> getChildren() {
        String prefix = path.isEmpty() ? "" : path + "/";
        TreeSet<String> names = new TreeSet<>();
        for (String k : DatabaseReference.below(tree, path).keySet()) {
            String rest = k.substring(prefix.length());
            int slash = rest.indexOf('/');
            names.add(slash < 0 ? rest : rest.substring(0, slash));
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (String name : names) children.add(new DataSnapshot(prefix + name, tree));
        return children;
    }

    /** The object stored at this node if it is a valueType, else null. */
    public <T> T getValue(Class<T> valueType) {
        Object v = tree.get(path);
        return valueType.isInstance(v) ? valueType.cast(v) : null;
    }
}
