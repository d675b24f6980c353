/*
 * Holds an id and a name for one row; AsynctaskGroupList and its pattern subclass fill both from
 * the caller's key names, and both start empty.
 */
package com.norvalia.BeansLib;

/**
 * One commission pattern or member group: its id and name.
 */
public class PatternGroupGeSe {
    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
