/*
 * A graph node pairing an id with a name; both are final and set by the constructor.
 */
package com.garvatro.tubemap.data;

public class Vertex {

    private final String id;
    private final String name;

    public Vertex(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
