package maps;

import java.util.LinkedHashMap;

/**
 * A map in insertion order, here one from a path to the list of its frame indexes.
 */
public class ListMap<K, V> extends LinkedHashMap<K, V> {
}
