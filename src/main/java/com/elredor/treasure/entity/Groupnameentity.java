package com.elredor.treasure.entity;

import java.util.List;

/**
 * Wraps the search history (a list of names) so it can be kept as one JSON string.
 */
public class Groupnameentity {

    /**
     * Null until set, or when the JSON read back has no list member.
     */
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
