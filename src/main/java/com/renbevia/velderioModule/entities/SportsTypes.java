/*
 * Immutable value for one sport, built from the server's JSON, with every field, id and count
 * included, held as a String; the alias names the sport's icon file on the server.
 */
package com.renbevia.velderioModule.entities;

/**
 * A sport of the sports list, as the server sends it.
 */
public class SportsTypes {
    private final String id;
    private final String name;
    private final String alias;
    private final String count;

    public SportsTypes(String id, String name, String alias, String count) {
        this.id = id;
        this.name = name;
        this.alias = alias;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getCount() {
        return count;
    }
}
