package welrerel.game.com.welrerel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

/**
 * What the shot (Launcher) and the aim preview (ReflectiveRay) share: eight beam channels, channel 0
 * the shot and 1..7 the rays a prism splits it into, each with its pending bounce and its colour.
 */
public abstract class RayBase {
    // angle between neighbouring rays out of a prism
    static final double SPREAD = Math.PI / 36.0;

    ArrayList<SegmentedObstacle> obstacles;
    ArrayList<Flyer> flyers;
    ProgressRing ring;
    Point bounceLimit; // screen size: where a ray ends
    @SuppressWarnings("unchecked")
    ArrayList<Beam>[] beams = new ArrayList[8];
    PendingShot[] shots = new PendingShot[beams.length];
    ArrayList<Flyer> hitFlyers = new ArrayList<>();
    ArrayList<SegmentedObstacle> deadObstacles = new ArrayList<>();
    boolean flyerHit = false;
    int countdown, maxCountdown;
    int[] colors = {GameConfig.getGlowColor(), Color.RED, Color.rgb(255, 128, 0), Color.YELLOW,
            Color.GREEN, Color.BLUE, Color.rgb(75, 0, 130), Color.rgb(148, 0, 211)};

    public RayBase(GameView view, Point screen, ArrayList<SegmentedObstacle> obstacles, ArrayList<Flyer> flyers, ProgressRing ring) {
        this.obstacles = obstacles;
        this.flyers = flyers;
        this.ring = ring;
        bounceLimit = screen;
        for (int c = 0; c < beams.length; ++c) {
            beams[c] = new ArrayList<>();
        }
    }

    /**
     * Channel 4 keeps the incoming angle; the others fan out SPREAD apart on either side of it.
     */
    public double getChannelAngle(int channel, double angle) {
        return angle + (channel - 4) * SPREAD;
    }

    public void reset() {
        for (int c = 0; c < beams.length; ++c) {
            beams[c].clear();
            shots[c] = null;
        }
        flyerHit = false;
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(GameConfig.getDensityF() * 0.1f);
        for (int c = 0; c < beams.length; ++c) {
            Path path = new Path();
            for (Beam b : beams[c]) {
                b.addToPath(path);
            }
            paint.setColor(colors[c]);
            canvas.drawPath(path, paint);
        }
    }

    // a dot where each beam starts, drawn over the shapes
    public void drawPreview(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int c = 0; c < beams.length; ++c) {
            paint.setColor(colors[c]);
            for (Beam b : beams[c]) {
                b.drawCap(canvas, paint);
            }
        }
    }
}
