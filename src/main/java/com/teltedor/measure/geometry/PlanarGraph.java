/*
 * Finds the enclosed faces of a planar graph of points joined by undirected edges. Callers add
 * points with addPoint, which gives each point a GraphNode carrying the same index, and then join
 * them with connect, which records both directed edges in edgeMarks as available ("1"). buildFaces
 * first strips dangling chains with pruneNode. It then runs traceFace from each remaining node,
 * which walks from edge to edge, at each corner taking the neighbour with the smallest angle from
 * signedAngleTo, turns every walk that closes into a Polygon, and marks its edges used ("0"). At
 * the end it drops faces that contain all the points of another face.
 */
package com.teltedor.measure.geometry;

import com.teltedor.measure.model.PointF;

import java.util.ArrayList;
import java.util.HashMap;

public class PlanarGraph {
    /**
     * points and nodes run in parallel: each node is created with the index of its point in
     * points, and traceFace looks up coordinates through that index.
     */
    public ArrayList<PointF> points;
    public ArrayList<GraphNode> nodes;
    /**
     * Keyed by directed "from-to" index pairs; "1" means the edge can still be walked, "0" means a
     * traced face has used it.
     */
    public HashMap<String, String> edgeMarks;
    public ArrayList<Polygon> faces;

    public PlanarGraph() {
        points = new ArrayList<>();
        nodes = new ArrayList<>();
        edgeMarks = new HashMap<>();
        faces = new ArrayList<>();
    }

    private String edgeKey(int a, int b) {
        return a + "-" + b;
    }

    private boolean isEdgeMarked(String key) {
        String mark = edgeMarks.get(key);
        return (mark == null ? false : mark.equals("1"));
    }

    /**
     * Returns false and adds nothing if either point was never added or both are the same point;
     * repeating a pair adds no second neighbour entry while that direction is still marked "1".
     */
    public boolean connect(PointF p1, PointF p2) {
        int i1 = indexOfPoint(p1);
        int i2 = indexOfPoint(p2);
        String key;

        if (i1 != -1 && i2 != -1 && i1 != i2) {
            key = edgeKey(i1, i2);
            if (!isEdgeMarked(key)) {
                nodes.get(i1).edges.add(nodes.get(i2));
                edgeMarks.put(key, "1");
            }

            key = edgeKey(i2, i1);
            if (!isEdgeMarked(key)) {
                nodes.get(i2).edges.add(nodes.get(i1));
                edgeMarks.put(key, "1");
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * 在图中查找点, return -1 if not found
     */
    private int indexOfPoint(PointF p) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).equals(p))
                return i;
        }
        return -1;
    }

    /**
     * Position of a in b's neighbour list, or -1.
     */
    private int indexOfEdge(GraphNode a, GraphNode b) {
        for (int i = 0; i < b.edges.size(); i++) {
            if (b.edges.get(i).isSameNode(a))
                return i;
        }
        return -1;
    }

    private void traceFace(GraphNode currNode) {
        GraphNode walkParent = new GraphNode();
        GraphNode minAngleNode = new GraphNode();
        Vector2D ab = new Vector2D(0, 0);

        // 当前结点的每条边
        for (int i = 0; i < currNode.edges.size(); i++) {
            // One walk per outgoing edge; the walked path is kept as parent links leading from the
            // newest node back to currNode.
            GraphNode nextNode = currNode.edges.get(i);
            // Seeds the path; the loop below goes on while the edge just taken is still marked "1"
            // and the walk has not come back to currNode.
            nextNode.parent = currNode;

            // get the next node in the chain with the minimum angle
            while (isEdgeMarked(edgeKey(nextNode.parent.index, nextNode.index))
                    && currNode.index != nextNode.index) {
                minAngleNode = new GraphNode();
                PointF a = points.get(nextNode.parent.index);
                PointF b = points.get(nextNode.index);
                ab = new Vector2D(b.x - a.x, b.y - a.y);
                // Larger than any angle in [0, 2π), so the first candidate always replaces it.
                float minAngle = 9999;

                // Skips the neighbour the walk came from and keeps the one whose edge makes the
                // smallest angle with ab.
                for (int j = 0; j < nextNode.edges.size(); j++) {
                    if (nextNode.edges.get(j).index == nextNode.parent.index)
                        continue;

                    // exit condition, if this node has already been visited
                    if (nextNode.visited == true)
                        break;

                    PointF cornerVertex = points.get(nextNode.index);
                    PointF compareTo = points.get(nextNode.edges.get(j).index);
                    Vector2D bc = new Vector2D(cornerVertex.x - compareTo.x,
                            cornerVertex.y - compareTo.y);

                    float angle = ab.signedAngleTo(bc);

                    // e.g. -π/2 becomes 3π/2 ≈ 4.71, so it ranks after every angle below that.
                    if (angle < 0) {
                        // 转化为0~360之间的角度
                        angle += Math.PI * 2;
                    }

                    if (angle < minAngle) {
                        minAngle = angle;
                        minAngleNode = nextNode.edges.get(j);
                    }
                }

                // if the point has already been visited, break this walk path
                if (minAngleNode != null) {
                    // The walk stops when no real neighbour was picked (index -1) or the picked
                    // node already has a parent, meaning it is already on a path.
                    if (minAngleNode.index != -1) {
                        if (minAngleNode.parent == null) {
                            minAngleNode.parent = nextNode;
                            nextNode = minAngleNode;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }

            // when the outermost loop node equals to the node we get here,
            // it's a valid polygon
            if (nextNode.index == currNode.index) {
                Polygon poly = new Polygon();
                GraphNode walkThrough = nextNode;

                // Inserting at the head while following parents puts the points in walk order,
                // ending with currNode.
                while (true) {
                    PointF polyPoint = points.get(walkThrough.index);
                    poly.addPoint(polyPoint, true);

                    if (walkThrough.parent.index == currNode.index || walkThrough.parent == null
                            || walkThrough.parent.index == -1)
                        break;

                    walkThrough = walkThrough.parent;
                }

                // Only closed walks of at least three points with negative signed area become
                // faces; other closed walks are discarded, but their edges are still marked used
                // below.
                if (poly.points.size() >= 3) {
                    if (poly.area() < 0) {
                        faces.add(poly);
                    }
                }

                // Setting each walked edge to "0" stops any later walk from taking it in the same
                // direction.
                walkThrough = nextNode;
                while (true) {
                    String key = edgeKey(walkThrough.parent.index, walkThrough.index);

                    // erase this edge since it has been used in a face
                    if (edgeMarks.containsKey(key))
                        edgeMarks.put(key, "0");

                    if (walkThrough.parent.index == currNode.index || walkThrough.parent == null
                            || walkThrough.parent.index == -1)
                        break;

                    walkThrough = walkThrough.parent;
                }
            }

            // reset the parents of the walked path
            GraphNode decoupler = new GraphNode();
            GraphNode walkThrough = nextNode;

            // Clears the parent links of this path so that the parent check in the next walk is
            // not blocked by it.
            while (walkThrough != null && walkThrough.index != -1) {
                if (walkThrough.parent.index == currNode.index) {
                    walkThrough.parent = new GraphNode();
                    walkThrough.parent = null;
                    break;
                }
                decoupler = walkThrough;
                walkThrough = walkThrough.parent;
                decoupler.parent = new GraphNode();
                decoupler.parent = null;
            }
        }

        // Set only after every edge has been walked, so buildFaces will not start from this node
        // again.
        currNode.visited = true;
    }

    /**
     * Cuts a node that has exactly one edge and repeats on its neighbour, so a dangling chain is
     * removed back to where it joins a cycle; e.g. for A-B-C hanging from cycle node C, A goes,
     * then B, then C stops with two edges. Nodes with no edges or with two or more are left alone.
     */
    public void pruneNode(GraphNode node) {
        int children = node.edges.size();

        if (children == 0)
            return;

        if (children == 1) {
            GraphNode parent = node.edges.get(0);
            int index = indexOfEdge(node, parent);
            if (index != -1) {
                parent.edges.remove(index);
            }
            node.edges.clear();
            // Marked visited so that buildFaces never starts a trace from a pruned node.
            node.visited = true;
            pruneNode(parent);
        }
    }

    public void addPoint(PointF p) {
        points.add(p);

        if (nodes.size() < points.size()) {
            GraphNode node = new GraphNode(points.size() - 1);
            nodes.add(node);
        } else {
            nodes.remove(points.size() - 1);
        }
    }

    /**
     * Pruning must come before tracing, since traceFace is skipped for visited nodes and pruned
     * nodes carry that flag.
     */
    public void buildFaces() {
        // pruning approach (to trim edges from non faces)
        for (int i = 0; i < nodes.size(); i++) {
            pruneNode(nodes.get(i));
        }

        for (int i = 0; i < nodes.size(); i++) {
            GraphNode node = nodes.get(i);
            if (node.visited == true)
                continue;

            this.traceFace(node);
        }

        // A face whose points include every point of another face is dropped, such as an outer
        // boundary around an inner face; it is queued once per face it contains.
        ArrayList<Polygon> toPrune = new ArrayList<>();
        for (int i = 0; i < faces.size(); i++) {
            Polygon p = faces.get(i);
            for (int j = 0; j < faces.size(); j++) {
                if (i == j)
                    continue;

                if (p.containsPolygon(faces.get(j))) {
                    toPrune.add(p);
                }
            }
        }

        for (int i = 0; i < toPrune.size(); i++) {
            // removes by object, not by index
            faces.remove(toPrune.get(i));
        }
    }
}
