package welrerel.game.com.welrerel;

/**
 * The prism. It spins slowly until the shot strikes it; the shot then splits at it, and it is
 * removed when the shot ends.
 */
public class Flyer extends Body {
    boolean hit = false;

    public Flyer(Vec2 location, double angle, int row, int column) {
        super(location, angle, row, column);
        // Edges form a closed loop, as in SegmentedObstacle.
        edges = new Segment[vertices.length];
        for (int i = 0; i < vertices.length; ++i) {
            edges[i] = new Segment(vertices[i], vertices[(i + 1) % vertices.length]);
        }
    }

    /**
     * Edges share their points, so moving each start moves the whole outline.
     */
    @Override
    public void translate(double x, double y) {
        super.translate(x, y);
        for (Segment s : edges) {
            s.start.setX(s.start.getX() + x);
            s.start.setY(s.start.getY() + y);
        }
    }

    public void setHit(boolean hit) { this.hit = hit; }

    public boolean isDead() { return hit; }

    public void advance() {
        setAngle(angle + 0.02);
    }
}
