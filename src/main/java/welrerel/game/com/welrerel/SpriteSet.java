package welrerel.game.com.welrerel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;

/**
 * The cannon's barrel and the aiming reticle, with the aim preview traced from the cannon toward
 * the reticle. Its coordinates are the reticle's.
 */
public class SpriteSet implements Coordinates {
    int aimX, aimY, cannonX, cannonY;
    double angle; // clockwise from straight up, as Beam reads it
    int ammo = 0; // reflections the preview shows this turn beyond the first bounce
    Bitmap barrel;
    GameView view;
    ReflectiveRay preview;

    public SpriteSet(int aimX, int aimY, int cannonX, int cannonY, Point screen, Bitmap barrel, GameView view,
                     ArrayList<SegmentedObstacle> obstacles, ArrayList<Flyer> flyers, ProgressRing ring) {
        this.aimX = aimX;
        this.aimY = aimY;
        this.cannonX = cannonX;
        this.cannonY = cannonY;
        this.barrel = barrel;
        this.view = view;
        preview = new ReflectiveRay(view, screen, obstacles, flyers, ring);
        trace();
    }

    // aims from the cannon at the reticle and traces the preview to its first bounce, plus ammo more
    private double trace() {
        angle = Math.atan2(aimX - cannonX, cannonY - aimY);
        preview.reset();
        preview.fire(new Vec2(cannonX, cannonY), angle, 1 + ammo);
        return angle;
    }

    public double aimAt(int x, int y) {
        aimX = x;
        aimY = y;
        return trace();
    }

    public double computeLaunchX(int x) {
        cannonX = x;
        return trace();
    }

    public void setAimX(int x) {
        cannonX = x;
        trace();
    }

    public void update() {
        trace();
    }

    public void refill() {
        trace();
    }

    public void addAmmo(int n) {
        ammo += n;
        trace();
    }

    // the turn is over: the AIM bonus ends and the next shot may be aimed
    public void nextTurn() {
        ammo = 0;
        view.launched = false;
    }

    public void drawLauncher(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(GameConfig.getDensityF() * 0.05f);
        preview.draw(canvas, paint);
    }

    public void drawLauncher(Canvas canvas, Paint paint, boolean launched) {
        paint.setColor(GameConfig.getGlowColor());
        // the barrel stands on the cannon's centre, turned to the aim
        canvas.save();
        canvas.rotate((float) Math.toDegrees(angle), cannonX, cannonY);
        canvas.drawBitmap(barrel, cannonX - barrel.getWidth() / 2f, cannonY - barrel.getHeight(), paint);
        canvas.restore();
        if (!launched) {
            float r = GameConfig.getDensityF() * 0.5f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(GameConfig.getDensityF() * 0.08f);
            canvas.drawCircle(aimX, aimY, r, paint);
            canvas.drawLine(aimX - 1.5f * r, aimY, aimX + 1.5f * r, aimY, paint);
            canvas.drawLine(aimX, aimY - 1.5f * r, aimX, aimY + 1.5f * r, paint);
        }
    }

    @Override
    public int getX() {
        return aimX;
    }

    @Override
    public int getY() {
        return aimY;
    }
}
