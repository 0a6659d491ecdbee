/*
 * Models a breakable obstacle whose collision edges form a closed ring over the Body vertices, and
 * whose outline polygons come from the sprite grid entry at its row and column, rotated and placed
 * in world coordinates at construction. Each hit lowers remaining and raises fillAmount, and
 * updateTipPosition then recomputes the partial tick. Every frame, draw reads that shared state.
 * It strokes a glow or red outline, picks the healthy, broken or blended sprite from fillAmount,
 * and draws one tick per whole 10 units of remaining time plus a partial tick. Moving the obstacle
 * through translate or translateY keeps the world-space outlines aligned with the body.
 */
package welrerel.game.com.welrerel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.Serializable;

/**
 * Starter class for obstacles. An obstacle is built from edge segments and
 * optional outline polygons, and is drawn with a damage overlay and tick
 * marks showing the time remaining.
 */
public class SegmentedObstacle
        extends Body
        implements Serializable {
    double hitTime = 2.0/10.0;  //amount taken from the remaining time by a hit on vertex 0
    double stepTime = 1.0/10.0;  //amount taken from the remaining time by any other hit
    double remaining;   //the time currently left
    /**
     * Remaining time after updateTip has clamped it, recorded once at construction.
     */
    double startRemaining;
    /**
     * Accumulated damage. It adds the same amount that a hit takes from remaining. draw shows the
     * healthy sprite at exactly 0, a blend below 1.8 and the broken sprite from 1.8 up.
     */
    double fillAmount = 0.0;

    /**
     * Horizontal spacing between tick marks, taken from the sprite's restitution scaled by
     * density. tickScale comes from the sprite's damping and scales both tick stroke widths.
     */
    float tickGap;
    float tickScale;

    /**
     * Tick endpoints stored as offsets from the centre (cx, cy). currentTip lies on the line from
     * startTip toward endTip and marks the partial tick.
     */
    Point2 startTip;
    Point2 currentTip;
    Point2 endTip;

    Vec2 pivot;

    /**
     * Counts every call to hit, whichever vertex was struck.
     */
    int hitCount = 0;

    /**
     * When set, draw strokes the edges and outlines in red whenever the glow cooldown is not
     * positive.
     */
    boolean hasOutline = false;
    /**
     * Outline polygons in world coordinates, null when the sprite has no blocks. outlineSegments
     * holds one closed ring of segments per polygon.
     */
    Vec2[][] outlinePolygons;
    Segment[][] outlineSegments;
    /*
    constructor for a segmented obstacle (obstacles that have more than one state)
    @param position the center of the obstacle
    @param angle rotation of the obstacle, in radians
    @param row @param column the source of image for the obstacle, used for constructing obstacle shape
    @param remaining the time required before it is fully destroyed
     */
    public SegmentedObstacle(Vec2 position,double angle, int row, int column, double remaining) {
        super(position, angle, row,column);
        this.remaining = remaining;
        // Clamps remaining to the sprite's time limit before startRemaining is recorded, so
        // startRemaining never exceeds that limit.
        updateTip();
        startRemaining = this.remaining;
        tickGap = FullscreenActivity.spriteGrid[this.row][this.column].getRestitution() * GameConfig.getDensityF();

        tickScale = FullscreenActivity.spriteGrid[this.row][this.column].getDamping();

        // Edge i joins vertex i to vertex i+1, and the last edge joins the final vertex back to
        // vertex 0. For example, four vertices give edges 0-1, 1-2, 2-3 and 3-0.
        edges = new Segment[vertices.length];
        for (int i = 0; i < vertices.length; ++i) {
            if (i == vertices.length-1) {
                edges[i] = new Segment(vertices[i],vertices[0]);
            }
            else {
                edges[i] = new Segment(vertices[i], vertices[i+1]);
            }
        }

        // Sprite centre in sprite-local pixels, the point each outline point is rotated about.
        Vec2 center = new Vec2(
                (double)FullscreenActivity.spriteGrid[this.row][this.column].getWidth()/2.0,
                (double)FullscreenActivity.spriteGrid[this.row][this.column].getHeight()/2.0
        );

        // Each outline point has the sprite centre subtracted, is rotated by angle with the
        // standard 2D rotation, and has the centre added back. It is then shifted by position
        // minus halfWidth and halfHeight.
        if (FullscreenActivity.spriteGrid[this.row][this.column].getBlocks() != null) {
            //Rotate and translate outlines
            double xDiff = position.x - halfWidth;
            double yDiff = position.y - halfHeight;

            Vec2[][] outlinesFromDrawer = FullscreenActivity.spriteGrid[this.row][this.column].getBlocks();
            outlinePolygons = new Vec2[outlinesFromDrawer.length][];

            for (int i = 0; i < outlinesFromDrawer.length; i++) {
                outlinePolygons[i] = new Vec2[outlinesFromDrawer[i].length];

                for (int j = 0; j < outlinesFromDrawer[i].length; j++) {
                    double x2 = outlinesFromDrawer[i][j].x - center.x;
                    double y2 = outlinesFromDrawer[i][j].y - center.y;

                    double xPrime = x2 * Math.cos(angle) - y2 * Math.sin(angle);
                    double yPrime = x2 * Math.sin(angle) + y2 * Math.cos(angle);

                    outlinePolygons[i][j] = new Vec2(xPrime + center.x, yPrime + center.y);
                    outlinePolygons[i][j].x += (xDiff);
                    outlinePolygons[i][j].y += (yDiff);
                }
            }

            // Closes each outline polygon the same way as the edges, joining the last point back
            // to the first.
            outlineSegments = new Segment[outlinePolygons.length][];

            for (int i = 0; i < outlinePolygons.length; i++) {
                outlineSegments[i] = new Segment[outlinePolygons[i].length];
            }
            for (int i = 0; i < outlinePolygons.length; i++) {
                for (int j = 0; j < outlinePolygons[i].length; j++) {
                    if (j == outlinePolygons[i].length - 1) {
                        outlineSegments[i][j] = new Segment(outlinePolygons[i][j], outlinePolygons[i][0]);
                    } else {
                        outlineSegments[i][j] = new Segment(outlinePolygons[i][j], outlinePolygons[i][j+1]);
                    }
                }
            }
        }

        // Pivot becomes the sprite's start point measured from the half extents, or (halfWidth,
        // halfHeight) when the sprite has no start point.
        this.pivot = FullscreenActivity.spriteGrid[this.row][this.column].getStartPoint();
        if (this.pivot == null) {
            this.pivot = new Vec2(halfWidth, halfHeight);
        }
        else {
            this.pivot = new Vec2(pivot.x - halfWidth, pivot.y - halfHeight);
        }

        startTip = FullscreenActivity.spriteGrid[this.row][this.column].getAnchor();
        endTip = FullscreenActivity.spriteGrid[this.row][this.column].getAim();
        currentTip = new Point2(0,0);

        // Both tips are needed. If either is missing, the tick defaults to a 40-unit vertical span
        // at offsets (halfWidth, halfHeight - 20) to (halfWidth, halfHeight + 20).
        if (startTip == null || endTip == null) {
            startTip = new Point2(halfWidth, halfHeight - 20);
            endTip = new Point2(halfWidth, halfHeight + 20);
        }
        else {
            startTip = new Point2(startTip.x - halfWidth, startTip.y - halfHeight);
            endTip = new Point2(endTip.x - halfWidth, endTip.y - halfHeight);

        }
        // Reads startTip, endTip and currentTip, so it has to run after all three are set.
        updateTipPosition();
    }

    /**
     * Moves the object on the Y-axis by tv
     * @param tv Y-axis shift amount
     */
    @Override
    public void translateY(double tv) {
        super.translateY(tv);
        // Outline points are stored in world coordinates rather than relative to the body, so they
        // have to be shifted here too.
        if (outlinePolygons != null) {
            for (int i = 0; i < outlinePolygons.length; i++) {
                for (int j = 0; j < outlinePolygons[i].length; j++) {
                    outlinePolygons[i][j].y += tv;
                }
            }
        }
    }

    /**
     * Moves the object and associated hitboxes
     * @param tx The x-Axis shift amount
     * @param ty The y-axis shift amount
     */
    @Override
    public void translate(double tx, double ty) {
        super.translate(tx, ty);

        for(Segment edge: edges) {
            edge.start.setY(edge.start.getY() + ty);
            edge.start.setX(edge.start.getX() + tx);
        }

        if (outlinePolygons != null) {
            for (int i = 0; i < outlinePolygons.length; i++) {
                for (int j = 0; j < outlinePolygons[i].length; j++) {
                    outlinePolygons[i][j].y += ty;
                    outlinePolygons[i][j].x += tx;
                }
            }
        }
    }

    /**
     * Hook called from draw with the whole tick count just before the ticks are drawn. The default
     * sets fill style and white, and the tick loop then sets its own colours.
     */
    protected void configurePaint(Canvas canvas, int ticks, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    /*
    used to draw the obstacle with a given canvas.
     */
    public void draw(Canvas canvas, FillMode fillMode, Paint paint) {
        // While cooldown is positive, a glow outline is drawn whose width follows the tick
        // count. For example, 5 ticks gives 0.05 of the density, and tick 9 is pinned to 0.05.
        if (GameLoopThread.cooldown > 0) {
            if (GameLoopThread.cooldown == 9) {
                paint.setStrokeWidth(GameConfig.getDensityF() * 0.05f);
            } else {
                paint.setStrokeWidth(GameConfig.getDensityF() * ((float) GameLoopThread.cooldown * 0.01f));
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(GameConfig.getGlowColor());

            Path path = new Path();

            // The loop stops one edge short, and path.close() then joins the last point back to
            // the first.
            for (int i = 0; i < edges.length - 1; i++) {
                edges[i].appendTo(path, i);
            }
            path.close();
            canvas.drawPath(path, paint);

            // Each outline polygon becomes its own closed path, drawn with the same glow stroke.
            if (outlinePolygons != null) {
                for (int i = 0; i < outlinePolygons.length; i++) {
                    Path p = new Path();
                    p.moveTo((float) outlinePolygons[i][0].getX(), (float) outlinePolygons[i][0].getY());
                    for (int j = 1; j < outlinePolygons[i].length; j++) {
                        p.lineTo((float) outlinePolygons[i][j].getX(), (float) outlinePolygons[i][j].getY());
                    }

                    p.close();
                    canvas.drawPath(p, paint);
                }
            }
        }
        else {
            if (hasOutline) {
                //Draw red error box
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.RED);
                paint.setStrokeWidth(GameConfig.getDensityF() * 0.08f);

                Path path = new Path();

                for (int i = 0; i < edges.length - 1; i++) {
                    edges[i].appendTo(path, i);
                }
                path.close();
                canvas.drawPath(path, paint);

                if (outlinePolygons != null) {
                    for (int i = 0; i < outlinePolygons.length; i++) {
                        Path p = new Path();
                        p.moveTo((float) outlinePolygons[i][0].getX(), (float) outlinePolygons[i][0].getY());
                        for (int j = 1; j < outlinePolygons[i].length; j++) {
                            p.lineTo((float) outlinePolygons[i][j].getX(), (float) outlinePolygons[i][j].getY());
                        }

                        p.close();
                        canvas.drawPath(p, paint);
                    }
                }
            }
        }

        // Sprite and ticks are drawn in a frame rotated by angleDeg about (cx, cy). The restore at
        // the end undoes this, so save and restore must stay paired.
        canvas.save();
        canvas.rotate(angleDeg, cx, cy);

        Bitmap image;
        if (fillAmount == 0.0) {
            //If fillAmount is 0.0 (not damaged), draw healthy Sprite
            image = FullscreenActivity.spriteGrid[this.row][this.column].getBackground();
            canvas.drawBitmap(image, (float)(cx - halfWidth), (float)(cy - halfHeight), paint);
        } else if (fillAmount >= 1.8) {
            //If fillAmount is at least 1.8 (Broken), draw broken Sprite
            image = FullscreenActivity.spriteGrid[this.row][this.column].getImage();
            canvas.drawBitmap(image, (float)(cx - halfWidth), (float)(cy - halfHeight), paint);
        } else {
            //Otherwise, draw undamaged Sprite, then overlay broken Sprite with the fillAmount equivalent transparency
            canvas.drawBitmap(FullscreenActivity.spriteGrid[this.row][this.column].getBackground(), (float)(cx - halfWidth), (float)(cy - halfHeight), paint);
            // Overlay alpha grows with damage: fillAmount 0.3 gives 105 and fillAmount 1.7 gives
            // 245. Alpha is reset to 255 afterwards so later drawing is opaque.
            paint.setAlpha(75 + (int) (fillAmount * 100));
            canvas.drawBitmap(FullscreenActivity.spriteGrid[this.row][this.column].getImage(), (float)(cx - halfWidth), (float)(cy - halfHeight), paint);
            paint.setAlpha(255);
        }


        paint.setStyle(Paint.Style.FILL);

        // One full tick per whole 10 units of remaining time. For example, remaining 35 gives 3
        // ticks and remaining 9.5 gives none.
        int ticks = (int) Math.floor(remaining / 10.0);

        paint.setStrokeCap(Paint.Cap.ROUND);

        configurePaint(canvas, ticks, paint);

        // strokeWidth is used for the black underline, and yOffset is used as the width of the
        // narrower white stroke drawn on top of it.
        float strokeWidth = GameConfig.getDensityF() * 0.09f * tickScale;
        float yOffset = GameConfig.getDensityF() * 0.05f * tickScale;

        // Tick i is shifted right by i * tickGap and drawn twice, black and then white, so each
        // mark looks outlined.
        for (int i = 0; i < ticks; i++) {
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.BLACK);
            canvas.drawLine((float)(cx + startTip.x) + i * tickGap,(float)(cy + startTip.y),(float)(cx + endTip.x) + i * tickGap, (float)(cy + endTip.y), paint);

            paint.setStrokeWidth(yOffset);
            paint.setColor(Color.WHITE);
            canvas.drawLine((float)(cx + startTip.x) + i * tickGap, (float)(cy + startTip.y),(float)(cx + endTip.x) + i * tickGap, (float)(cy + endTip.y), paint);
        }

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.BLACK);
        // The partial tick follows the full ones at ticks * tickGap and runs from startTip to
        // currentTip. It is skipped when currentTip.y equals startTip.y, for example when
        // remaining is an exact multiple of 10.
        if (currentTip.y != startTip.y)
            canvas.drawLine((float)(cx + startTip.x) + (float)(ticks * tickGap),(float)(cy + startTip.y), (float)(cx + currentTip.x) + (float)(ticks * tickGap), (float)(cy + currentTip.y), paint);

        paint.setStrokeWidth(yOffset);
        paint.setColor(Color.WHITE);
        if (currentTip.y != startTip.y)
            canvas.drawLine((float)(cx + startTip.x) + (float)(ticks * tickGap), (float)(cy + startTip.y), (float)(cx + currentTip.x) + (float)(ticks * tickGap), (float)(cy + currentTip.y), paint);

        canvas.restore();
    }

    //Clamps the remaining time to the sprite's maximum
    protected void updateTip() {
        // Caps remaining at the sprite's time limit and leaves smaller values as they are.
        int max = FullscreenActivity.spriteGrid[this.row][this.column].getTimeLimit();

        if (remaining > max)
        {
            remaining = max;
        }
    }
    //records a hit; returns true once less than 1 of the remaining time is left
    public boolean hit(int whichVertex) {
        // A hit on vertex 0 costs hitTime (0.2), and any other vertex costs stepTime (0.1). For
        // example, from remaining 1.15 a hit on vertex 0 leaves 0.95 and returns true.
        ++hitCount;
        if (whichVertex == 0) {
            fillAmount += hitTime;
            remaining -= hitTime;
        } else {
            fillAmount += stepTime;
            remaining -= stepTime;
        }
        updateTipPosition();

        return remaining < 1;
    }

    /**
     * By default the obstacle never reports itself destroyed, is not solid, is movable, plays the
     * hit sound on touch and does nothing per frame.
     */
    public boolean isDestroyed() {
        return false;
    }

    public void onTouched() { FullscreenActivity.audio.playHit(); }

    public void onFrame() {
    }

    public boolean isSolid() {
        return false;
    }

    public boolean isMovable() { return true; }

    protected void updateTipPosition() {
        // Position within the current 10-unit band. Remaining 35 gives factor 5, which puts
        // currentTip halfway from startTip to endTip. Java's % keeps the dividend's sign, so a
        // negative remaining gives a negative factor and places currentTip beyond startTip, away
        // from endTip.
        float factor = (float)(remaining % 10.0);

        currentTip.x = startTip.x + (endTip.x - startTip.x) * factor / 10.0f;
        currentTip.y = startTip.y + (endTip.y - startTip.y) * factor / 10.0f;
    }
}
