package com.garvatro.tubemap.data;

import java.util.List;

/**
 * A line and the names of the lines it connects to.
 */
public class KeyLine {

    private String name;
    private List<String> connections;

    public KeyLine(String name, List<String> connections) {
        this.name = name;
        this.connections = connections;
    }

    public List<String> getConnections() {
        return connections;
    }
}
