// Stand-in for the Bukkit API (not the real Bukkit): the chat colours the plugin uses.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), RED('c'), GREEN('a'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
