package welrerel.game.com.welrerel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;

/**
 * Angles run clockwise from straight up: advance moves x by sin and y by minus cos, so 0 points up
 * and π/2 right.
 */
public class Beam {
    double angle;
    public double distance;
    double length = 0; //Distance from origin to end
    public boolean distanceSet = false;
    Vec2 end;
    Vec2 origin;
    int index;
    Segment source;
    SegmentedObstacle hitObject = null;
    boolean hardwareCap = false;

    //RAY    -- ray only
    public Beam(Vec2 rayOrigin, double rayAngle, Point screenBounds, int index, Segment s) {
        angle = rayAngle;
        origin = rayOrigin;
        this.index = index;
        source = s;

        /*
        Calculate end point of Ray where it meets the screen boundary,
        based on origin and angle
         */
        if ( rayAngle < 0.0 ) { rayAngle += 2 * Math.PI; }
        // A single correction each way, so only angles within one turn outside [0, 2π] are brought
        // into range.
        if ( rayAngle > 2 * Math.PI) { rayAngle -= 2 * Math.PI; }

        //Figure out which screen edge the ray reaches first
        if (rayAngle < Math.PI / 4) {
            // Sector [0, π/4) is treated as reaching the top edge y = 0; angle 0 gives end
            // (origin.x, 0).
            end = new Vec2(
                origin.getX() + origin.getY() * Math.tan(rayAngle), 0);

        } else if (rayAngle < Math.PI / 2) {
            // Remaining 45° sectors go clockwise: right edge up to 3π/4, bottom edge up to 5π/4,
            // left edge x = 0 up to 7π/4, then top again.
            int x = screenBounds.x;
            double angleToLeft = Math.PI / 2 - rayAngle;
            end = new Vec2(
                x, origin.getY() - (x - origin.getX()) * Math.tan(angleToLeft));

        } else if (rayAngle < Math.PI * 3 / 4) {
            int x = screenBounds.x;
            end = new Vec2(x, origin.getY() +
                (x - origin.getX()) * Math.tan(rayAngle - Math.PI / 2));

        } else if (rayAngle < Math.PI) {
            end = new Vec2(
                origin.getX() + (screenBounds.y - origin.getY()) *
                    Math.tan(Math.PI - rayAngle),
                    screenBounds.y);

        } else if (rayAngle < Math.PI * 5 / 4) {
            end = new Vec2(
                origin.getX() - (screenBounds.y - origin.getY()) *
                    Math.tan(rayAngle - Math.PI),
                    screenBounds.y);

        } else if (rayAngle < Math.PI * 3 / 2) {
            end = new Vec2(0,
                origin.getY() + origin.getX() *
                        Math.tan((Math.PI * 3 / 2 - rayAngle)));

        } else if (rayAngle < Math.PI * 7 / 4) {
            end = new Vec2(0,
                origin.getY() - origin.getX() *
                        Math.tan(rayAngle - Math.PI * 3 / 2));

        } else {
            end = new Vec2(
                origin.getX() - (origin.getY() *
                    Math.tan(2 * Math.PI - rayAngle)), 0);
        }
    }

    //BEAM   -- beam only
    public Beam(Vec2 beamOrigin, double beamAngle, Point screenBounds, int index, Segment s, double len) {
        angle = beamAngle;
        origin = beamOrigin;
        this.index = index;
        source = s;

        /*
        End point starts at the origin and grows with the length
         */
        if ( beamAngle < 0.0 ) { beamAngle += 2 * Math.PI; }
        if ( beamAngle > 2 * Math.PI) { beamAngle -= 2 * Math.PI; }
        // end shares the origin object; advance() and setEnd() replace it rather than changing it.
        end = beamOrigin; //setEnd() will be used to override
        // len is stored, but end is not moved until advance() is called.
        length = len;

        /*
        Hardware end-caps are drawn from Android P on
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            hardwareCap = true;
        }
    }

    //Getters
    public double getAngle() { return angle; }
    public SegmentedObstacle getHitObject() { return hitObject; }

    public Segment getSource() { return source; }

    public Vec2 getOrigin() { return origin; }

    public Vec2 getEnd() {
        return new Vec2(end.getX(), end.getY());
    }


    //Setters
    public void setEnd(Vec2 v) { end = v; }
    public void setHitObject(SegmentedObstacle b) { hitObject = b; }
    /**
     * distanceSet tells a stored distance of 0 apart from no distance yet.
     */
    public void setDistance(double d) {
        distance = d;
        distanceSet = true;
    }


    //Draw
    public void drawCap(Canvas c, Paint p){
        //Dot at the origin of the Ray or Beam
        if (hardwareCap) {
            c.drawCircle((float) origin.getX(), (float) origin.getY(),
                (float) (0.25 * GameConfig.getDensity()), p);
        }
    }
    //Adds this segment to the path; nothing is drawn on the canvas here
    public void drawSegment(Canvas canvas, Path path, Paint paint){
        //First segment starts the path at the origin
        if (index == 0){
            path.moveTo((float) origin.getX(), (float) origin.getY());
        }
        path.lineTo((float) end.getX(), (float) end.getY());
    }
    /**
     * Later beams only append a line, so beams must be added in index order after index 0.
     */
    public void addToPath(Path path){
        //First segment starts the path at the origin
        if (index == 0){
            path.moveTo((float) origin.getX(), (float) origin.getY());
        }
        path.lineTo((float) end.getX(), (float) end.getY());
    }
    /**
     * Length is measured from the origin; e.g. angle π/2 and length 10 put end 10 pixels right of
     * origin.
     */
    public void advance (double pixels) {

        length += pixels;

        end = new Vec2(
            length * Math.sin(angle) + origin.getX(),
            origin.getY() - length * Math.cos(angle));

    }
    public double measureLength() {

        // Resyncs length with an end set by setEnd; (0,0) to (3,4) gives 5.
        length = Math.hypot(origin.getX() - end.getX(), origin.getY() - end.getY());
        return length;

    }
}
