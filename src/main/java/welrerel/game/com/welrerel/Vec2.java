package welrerel.game.com.welrerel;

import java.io.Serializable;

/**
 * A point or vector in doubles. Saved games hold them, so it is Serializable.
 */
public class Vec2 implements Serializable {
    public double x;
    public double y;

    public Vec2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Vec2(Vec2 v) {
        this(v.x, v.y);
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public void setX(double x) { this.x = x; }

    public void setY(double y) { this.y = y; }
}
