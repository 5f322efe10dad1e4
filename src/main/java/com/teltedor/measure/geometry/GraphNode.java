/*
 * Node holding a point index, its adjacent nodes, a parent link and a visited flag; two nodes
 * count as the same whenever their indices match, whatever their edges.
 */
package com.teltedor.measure.geometry;

import java.util.ArrayList;

/**
 * PlanarGraph 中的结点：index 为点在 PlanarGraph.points 中的下标，-1 表示空结点
 */
public class GraphNode {
    public int index = -1;
    public GraphNode parent;
    public ArrayList<GraphNode> edges = new ArrayList<>();
    public boolean visited;

    public GraphNode() {
    }

    public GraphNode(int index) {
        this.index = index;
    }

    public boolean isSameNode(GraphNode other) {
        return index == other.index;
    }
}
