package welrerel.game.com.welrerel;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Each update uses speed before lowering it; alpha falls from 120 to 20 over five calls, so a
 * ripple expires on its fifth update.
 */
public class Ripple {

    float speed = 2.0f; //How fast the ripple expands each frame
    int centerX;  //Center of the ripple
    int centerY;
    int radius; //Size in pixels of current ripple
    int alpha = 120;  //Fades over time

    public Ripple(int x, int y){
        centerX = x;
        centerY = y;
        radius = (int) (GameConfig.scale * 2.0);
    }

    public void draw(Canvas canvas, Paint paint){
        paint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setAlpha(255);
    }

    public boolean update(){
        //Advance radius by speed at current scaling
        radius += (int) (GameConfig.scale * speed);
        alpha -= 20;
        speed -= 0.4f;
        return (alpha <= 20);
    }

}
