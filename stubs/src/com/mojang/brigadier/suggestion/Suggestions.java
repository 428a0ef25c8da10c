/* Stand-in for Mojang's Brigadier (not served by any registry here): a sorted list of suggested texts without duplicates. */
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public class Suggestions {
    private final List<String> list;

    public Suggestions(Collection<String> texts) {
        this.list = List.copyOf(new TreeSet<>(texts));
    }

    public List<String> getList() {
        return list;
    }
}
