/*
 * A gauge obstacle whose remaining value climbs toward target in steps of 0.5. onFrame raises
 * target by 10 while the result stays within limit, isDestroyed moves remaining one step per call
 * and repositions the tip, and isSolid holds while remaining is below target. updateTip sets limit
 * to the sprite's time limit minus 30 and caps remaining at it.
 */
package welrerel.game.com.welrerel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class Pointer extends SegmentedObstacle{

    final double step = 0.5;
    double target;
    double limit;
    Point2 tip;

    public Pointer(Vec2 centre,double angle,int r, int c, double cm){
        super(centre,angle,r,c,cm);
        target = remaining;
        tip = new Point2(this.startTip.x + 0.5f * (this.endTip.x - this.startTip.x),
                this.startTip.y + 0.5f * (this.endTip.y - this.startTip.y));
    }

    /**
     * Draws the pointer as a triangle from the midpoint tip to both end tips, offset right by
     * multiples of tickGap. It adds one extra gap once the tip has left startTip's y, then
     * outlines the triangle in black and fills it white.
     */
    @Override
    protected void configurePaint(Canvas canvas, int c, Paint p){
        p.setColor(Color.WHITE);
        if(currentTip.y != this.startTip.y){
            ++c;
        }
        Path pathA = new Path();
        pathA.moveTo(this.cx + tip.x + (2+c)*tickGap, this.cy+tip.y);
        pathA.lineTo(this.cx + this.endTip.x + c*tickGap, this.cy + this.endTip.y);
        pathA.lineTo(this.cx + this.startTip.x + c*tickGap, this.cy + this.startTip.y);
        pathA.close();
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(GameConfig.getDensityF() * 0.026f*tickScale);
        canvas.drawPath(pathA,p);
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        canvas.drawPath(pathA,p);
    }

    @Override
    protected void updateTip(){
        limit = FullscreenActivity.spriteGrid[row][column].getTimeLimit() - 30;
        if(this.remaining>limit){
            this.remaining = limit;
        }
    }

    @Override
    public boolean isDestroyed(){
        // Example: remaining 10 and target 20 give 19 true returns, each adding 0.5; at 19.5
        // remaining snaps to 20 and the call returns false.
        if(this.remaining + step < target){
            this.remaining += step;
            this.updateTipPosition();
            return true;
        }
        else{
            this.remaining = target;
            this.updateTipPosition();
            return false;
        }
    }

    @Override
    public boolean isSolid(){
        return ! (target <= remaining);
    }

    @Override
    public void onFrame(){
        // pointer
        double step= 10;

        if(this.remaining + step <= limit){
            target = this.remaining + step;
        }
    }


}
