/*
 * A weighted link from a source Vertex to a destination Vertex, with an id; every field is final
 * and set once in the constructor.
 */
package com.garvatro.tubemap.data;

public class Edge {

    private final String id;
    private final Vertex source;
    private final Vertex destination;
    private final int weight;

    public Edge(String id, Vertex source, Vertex destination, int weight) {
        this.id = id;
        this.source = source;
        this.destination = destination;
        this.weight = weight;
    }
}
