// Stand-in for the Bukkit API (not the real Bukkit): the kind of a value kept on an item.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {
    };
}
