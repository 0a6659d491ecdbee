package welrerel.game.com.welrerel;

/**
 * A bounce waiting to be traced: where it starts, its angle and the edge it leaves from.
 */
public class PendingShot {
    Vec2 position;
    private final double angle;
    private final Segment source;

    public PendingShot(Vec2 position, double angle, Segment source) {
        this.position = position;
        this.angle = angle;
        this.source = source;
    }

    public double getAngle() {
        return angle;
    }

    public Segment getSource() {
        return source;
    }
}
