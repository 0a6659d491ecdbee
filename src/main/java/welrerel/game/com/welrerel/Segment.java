/*
 * A line segment between two Vec2 points with a precomputed direction angle. It is used for hit
 * tests against other segments and beams, and for extending an android Path. intersects and
 * crosses give inclusive yes/no tests within both segments' ranges. intersectionWith returns the
 * point where the two infinite lines meet, or NaN when all four points share one x or one y.
 */
package welrerel.game.com.welrerel;

import android.graphics.Path;

import java.io.Serializable;

public class Segment implements Serializable {

    Vec2 start, end;
    double angle;

    public Segment(Vec2 a, Vec2 b) {
        start = a;
        end = b;

        // The direction from start to end, turned a quarter turn and wrapped into 0 to 2π. From
        // (0,0) to (1,0) this gives π/2. From (0,0) to (-1,0) it gives π + π/2 = 3π/2.
        angle = Math.atan2(end.y - start.y, end.x - start.x) + Math.PI / 2d;
        if (angle < 0) {
            angle += 2 * Math.PI;
        }

    }

    public double getAngle() {
        return angle;
    }

    public Vec2 intersectionWith(Beam beam) {
        double ABx, CDx, CDy, a, b, detCD, xI, yI;
        Vec2 c = beam.getOrigin();
        Vec2 d = beam.getEnd();
        double epsilon = 1.0e-12;
        // True only when all four points lie on one vertical line or one horizontal line.
        boolean parallel = (Math.abs(start.x - d.x) < epsilon && Math.abs(start.x - c.x) < epsilon && Math.abs(start.x - end.x) < epsilon) || (Math.abs(start.y - d.y) < epsilon && Math.abs(start.y - c.y) < epsilon && Math.abs(start.y - end.y) < epsilon);

        Vec2 intersection;

        if (!parallel) {
            // a and b are cross products of each pair's endpoints. For segment (0,0)-(2,2) and
            // beam (0,2)-(2,0), a is 0, b is 4 and div is -8, which gives (1, 1).
            a = end.x * start.y - start.x * end.y;
            b = d.x * c.y - c.x * d.y;
            ABx = end.x - start.x;
            CDx = d.x - c.x;
            CDy = d.y - c.y;
            detCD = end.y - start.y;

            // For parallel lines not caught above, div is 0 and the double division gives infinite
            // or NaN coordinates.
            double div = ABx * CDy - CDx * detCD;
            xI = ((a * CDx - b * ABx) / div);
            // The point lies on both infinite lines and may fall outside either segment.
            yI = ((a * CDy - b * detCD) / div);

            intersection = new Vec2(xI, yI);

        } else {
            intersection = new Vec2(Double.NaN, Double.NaN);
        }

        return intersection;
    }

    /**
     * A which of 0 starts a new subpath at start. Any other value only adds a line to end from the
     * path's current point.
     */
    public void appendTo(Path path, int which) {
        if (which == 0) {
            path.moveTo((float) start.x, (float) start.y);
        }
        path.lineTo((float) end.x, (float) end.y);
    }

    public boolean intersects(Segment line) {
        Vec2 lineStart = line.start;
        Vec2 lineEnd = line.end;
        // uA is the fraction along this segment and uB the fraction along line. For (0,0)-(2,0)
        // against (1,-1)-(1,1), the denominator is 4 and both numerators are 2, so each is 0.5.
        double denominator = (lineEnd.y - lineStart.y) * (end.x - start.x) - (lineEnd.x - lineStart.x) * (end.y - start.y);
        double numeratorA = (lineEnd.x - lineStart.x) * (start.y - lineStart.y) - (lineEnd.y - lineStart.y) * (start.x - lineStart.x);
        double numeratorB = (end.x - start.x) * (start.y - lineStart.y) - (end.y - start.y) * (start.x - lineStart.x);

        // parallel lines only count as colliding when they are collinear
        if (denominator == 0) {
            return numeratorA == 0 && numeratorB == 0;
        }

        // calculate the distance to intersection point
        double uA = numeratorA / denominator;
        // The bounds are inclusive, so segments that only touch at an endpoint count as
        // intersecting.
        double uB = numeratorB / denominator;

        // if uA and uB are between 0-1, lines are colliding
        return uA >= 0 && uA <= 1 && uB >= 0 && uB <= 1;
    }

    /**
     * Runs the same test as intersects, with the beam's origin and end standing in for the other
     * segment's endpoints.
     */
    public boolean crosses(Beam beam) {
        Vec2 beamStart = beam.getOrigin(), beamEnd = beam.getEnd();
        double denominator = (end.x - start.x) * (beamEnd.y - beamStart.y) - (end.y - start.y) * (beamEnd.x - beamStart.x);
        double numeratorA = (start.y - beamStart.y) * (beamEnd.x - beamStart.x) - (start.x - beamStart.x) * (beamEnd.y - beamStart.y);
        double numeratorB = (start.y - beamStart.y) * (end.x - start.x) - (start.x - beamStart.x) * (end.y - start.y);

        // parallel lines only count as colliding when they are collinear
        if (denominator == 0) {
            return numeratorA == 0 && numeratorB == 0;
        }

        // calculate the distance to intersection point
        double uA = numeratorA / denominator;
        double uB = numeratorB / denominator;

        // if uA and uB are between 0-1, lines are colliding
        return uA >= 0 && uA <= 1 && uB >= 0 && uB <= 1;
    }
}
