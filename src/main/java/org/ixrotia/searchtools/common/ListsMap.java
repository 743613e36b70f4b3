/*
 * A map from each key to a list of values, in the order they were added. A key with no values
 * gives an empty list, never null.
 */
package org.ixrotia.searchtools.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListsMap<K, V> {

    private final Map<K, List<V>> map = new LinkedHashMap<K, List<V>>();

    /**
     * Appends a value to the key's list.
     */
    public void addValue(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<V>();
            map.put(key, values);
        }
        values.add(value);
    }

    /**
     * Gets the key's values, or an empty list if it has none.
     */
    public List<V> get(K key) {
        List<V> values = map.get(key);
        if (values == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(values);
    }

    /**
     * Removes the key and all its values.
     */
    public void remove(K key) {
        map.remove(key);
    }

    /**
     * Gets the keys that have values.
     */
    public Set<K> keySet() {
        return map.keySet();
    }

}
