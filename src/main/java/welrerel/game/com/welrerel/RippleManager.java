package welrerel.game.com.welrerel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

public class RippleManager {
    static ArrayList<Ripple> ripples = new ArrayList<Ripple>();
    /**
     * Removal waits until iteration ends, since removing from ripples inside its for-each loop
     * would throw ConcurrentModificationException.
     */
    static ArrayList<Ripple> expiredRipples = new ArrayList<Ripple>();

    public static void updateAll(){
        //Advance ripple(s) if any, and mark for removal any that have
        //reached criteria (e.g. faded from view)
        if (!ripples.isEmpty()) {
            for (Ripple r : ripples){
                if (r.update()) {
                    expiredRipples.add(r);
                }
            }
        }
        //Clean up the deceased
        if (!expiredRipples.isEmpty()) {
            for (Ripple r : expiredRipples){
                ripples.remove(r);
            }
            expiredRipples.clear();
        }
    }

    public static void addRipple(int x, int y) {
        // Every added ripple also plays the destroy sound.
        FullscreenActivity.audio.playDestroy();
        ripples.add(new Ripple(x, y));
    }

    public static void drawAll(Canvas canvas, Paint paint) {
        //Draw each ripple according to its position and radius
        if (!ripples.isEmpty()){
            // These paint settings stay in place after drawAll returns; Ripple.draw restores only
            // alpha.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) GameConfig.getDensity() * 0.07f);
            paint.setColor(Color.rgb(100, 100, 100));
            for (Ripple r : ripples) {
                r.draw(canvas, paint);
            }
        }
    }
}
