/*
 * Draws a ring with a progress arc at a movable x, plus a row of tiled track bitmaps with posts,
 * and exposes its centre through Coordinates. bitmaps[0] is the ring image and bitmaps[2] the
 * track tile. The constructor sets full progress and centres the ring. Every change of x goes
 * through updateBounds, which rebuilds the RectF that the arcs are drawn in.
 */
package welrerel.game.com.welrerel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

public class ProgressRing implements Coordinates {
    /**
     * count is the number of tiles after the first. offset shifts the row left so that its
     * overhang splits evenly between both sides.
     */
    int count, offset;
    private float sweepAngle = 1f;
    boolean highlighted = false;
    private int x;
    private int y;
    private RectF bounds;
    /**
     * Radius and stroke scale with screen density, at 0.8 and 0.08 of it.
     */
    double radius = GameConfig.getDensity() * 0.8;
    float strokeWidth = GameConfig.getDensityF() * 0.08f;
    /**
     * Here it affects only the colour used by drawTrack.
     */
    private boolean enabled = false;
    final public int capacity = 10;
    public int frameCount = 10;
    int baseY, startX;
    Bitmap[] bitmaps;

    public ProgressRing(Point coords, int bottom, Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
        baseY = bottom;
        startX = coords.x;
        this.y = coords.y - baseY;
        // With coords.x 1000 and a 300 px tile, count is 3 and offset is (4 * 300 - 1000) / 2 =
        // 100. The four tiles then span -100 to 1100.
        this.count = startX / this.bitmaps[2].getWidth();
        this.offset = ((count + 1) * this.bitmaps[2].getWidth() - startX) / 2;
        setProgress(1f, false);
        centerOnStart();
    }

    /**
     * sweepAngle is the part not yet done. Progress 1 gives 0, progress 0 gives 360, and progress
     * 0.25 leaves 270 degrees of overlay.
     */
    public void setProgress(float progress, boolean highlighted) {
        sweepAngle = 360f - progress * 360f;
        this.highlighted = highlighted;
    }

    public void setX(int x) {
        this.x = x;
        updateBounds();
    }

    public void drawRing(Canvas canvas, Paint paint) {
        // The ring bitmap's corner sits getDensity up and left of the centre, while the arc radius
        // is 0.8 of that.
        canvas.drawBitmap(bitmaps[0], (float) (x - GameConfig.getDensity()), (float) (y - GameConfig.getDensity()), paint);

        // The style, width and colour are set on the caller's paint and stay changed after return.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // When highlighted, a full hue circle sits under a glow overlay. Otherwise a full glow
        // circle sits under a dark grey overlay. The overlay starts at 270 degrees, the top, and
        // runs clockwise by sweepAngle.
        if (highlighted) {
            paint.setColor(GameConfig.getHueColor());
            canvas.drawArc(bounds, 0, 360, false, paint);
            paint.setColor(GameConfig.getGlowColor());
        } else {
            paint.setColor(GameConfig.getGlowColor());
            canvas.drawArc(bounds, 0, 360, false, paint);
            paint.setColor(Color.DKGRAY);
        }
        canvas.drawArc(bounds, 270f, sweepAngle, false, paint);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void centerOnStart() {
        x = startX / 2;
        updateBounds();
    }

    public void drawTrack(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        // The track uses the glow colour only when enabled and the game is not over.
        paint.setColor(enabled && !GameConfig.gameOver ? GameConfig.getGlowColor() : Color.DKGRAY);

        // The loop is inclusive, drawing count + 1 tiles. Each tile gets a post spanning 45% to
        // 55% of the tile width, from 0.8 baseY above y to 0.5 baseY below it.
        for (int i = 0; i <= count; i++) {
            canvas.drawBitmap(bitmaps[2], i * bitmaps[2].getWidth() - offset, y - baseY, paint);
            canvas.drawRect((float) (i * bitmaps[2].getWidth() + 0.45 * bitmaps[2].getWidth() - offset), (float) (y - baseY * 0.80), (float) (i * bitmaps[2].getWidth() + 0.55 * bitmaps[2].getWidth() - offset), (float) (y + baseY * 0.5), paint);
        }
    }

    /**
     * A square of side 2 * radius around (x, y).
     */
    public void updateBounds() {
        bounds = new RectF((float) (x - radius), (float) (y - radius), (float) (x + radius), (float) (y + radius));
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }


}
