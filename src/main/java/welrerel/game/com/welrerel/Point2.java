package welrerel.game.com.welrerel;

import java.io.Serializable;

/**
 * A point in floats, used for tips and drag targets.
 */
public class Point2 implements Serializable {
    public float x;
    public float y;

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
