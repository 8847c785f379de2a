/*
 * Base for tile components linked to up to three partner nodes, with bit flags whose lowest bit is
 * read as the marked state.
 */
package app.board.render;

public abstract class GraphNode extends TileComponent {
    public int flags = 0;
    public GraphNode[] neighbors = new GraphNode[3];

    public void setNeighbors(GraphNode t1, GraphNode t2, GraphNode t3) {
        this.neighbors[0] = t1;
        this.neighbors[1] = t2;
        this.neighbors[2] = t3;
    }

    public GraphNode findNeighborMatch() {
        // Returns this node when it is marked, otherwise the first marked partner, or null. All
        // three partner slots must be set.
        if (isMarked()) return this;
        for (var i = 0; i < neighbors.length; i++) {
            if (neighbors[i].isMarked()) {
                return neighbors[i];
            }
        }
        return null;
    }

    public boolean isMarked() {
        return (flags & 1) != 0;
    }
}
