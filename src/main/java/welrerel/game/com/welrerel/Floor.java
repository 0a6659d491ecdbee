package welrerel.game.com.welrerel;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A class representing the floor in the playing field. Extends SegmentedObstacle.
 * Hits on the floor do nothing, so it cannot be destroyed, and it is not movable.
 */
public class Floor extends SegmentedObstacle {
    Segment surface;
    boolean touched = false;

    /**
     * Contructor which creates the Floor
     * @param pos the x location of the floor
     */
    public Floor(double pos) {
        // Uses the sprite at row 0, column 1 with 10 units of remaining time. hit never changes
        // this value.
        super(new Vec2(pos,0.0), 0, 0, 1, 10.0);
        // Replaces the polygon edges built by the parent with a single vertical segment at the
        // given x, from y 0 to getScreenHeight().
        edges = new Segment[1];
        surface = new Segment(new Vec2(pos, 0.0), new Vec2(pos, GameConfig.getScreenHeight()));

        edges[0] = surface;
    }

    /**
     * Draw method for the floor segment. Tiles the floor bitmap downwards, dimmed unless touched
     * @param canvas The object to draw on
     * @param fillMode The fill mode of the object
     * @param paint Paint used to draw the object
     */
    @Override
    public void draw(Canvas canvas, FillMode fillMode, Paint paint) {
        paint.setFilterBitmap(true);
        paint.setDither(true);

        //Draws the floor bitmap repeatedly from cy downwards
        float y = cy;
        float h = FullscreenActivity.spriteGrid[this.row][this.column].getBackground().getHeight();

        if (!touched) {
            paint.setAlpha(180);
        }
        else {
            paint.setAlpha(255);
        }

        // Tiles down to getScreenHeight(). The sprite height must be positive or this loop never ends.
        while(y < GameConfig.getScreenHeight()) {
            canvas.drawBitmap(FullscreenActivity.spriteGrid[this.row][this.column].getBackground(), cx - halfWidth, y, paint);
            y += h;
        }

        paint.setAlpha(255);
        // The bright look lasts one frame per touch. onTouched must be called again before the
        // next draw to keep it.
        touched = false;
    }

    /**
     * Overrides parent hit method, quietly does nothing.
     * @param whichVertex The vertex that was hit
     * @return False
     */
    @Override
    public boolean hit(int whichVertex) {
        return false;
    }

    /**
     * Overrides parent method. Marks the floor as touched and plays the floor sound
     */
    @Override
    public void onTouched() { touched = true; FullscreenActivity.audio.playHitBarrier(); }

    /**
     * overrides parent method, declares that this object is not movable
     * @return False
     */
    @Override
    public boolean isMovable() { return false; }
}
