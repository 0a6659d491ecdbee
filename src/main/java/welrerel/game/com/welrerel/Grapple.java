/*
 * Animates two kinds of marker, each advanced by update and painted by draw: a grapple that pulls
 * a dot from a target point to an anchor, and a blinking rope symbol fixed at an anchor. The
 * constructor chosen sets isRope, and update, draw and restart branch on it. For the grapple,
 * restart derives the travel frames and per-frame step from the target-to-anchor distance. update
 * then runs a counter through shrink, travel, grow and reset phases before wrapping to zero. The
 * rope form only toggles visibility on a counter.
 */
package welrerel.game.com.welrerel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class Grapple {

    int counter;
    int total;
    float startX;
    float startY;
    float radius;
    float innerRadius;
    float radiusStep;
    int frames;
    float dx;
    float dy;
    Paint paint;
    Coordinates target; // null for flyer grapple
    boolean visible;
    /**
     * swingRange rises by 10 on each shrink tick and falls by 10 on each grow tick. Both phases
     * last pad - 1 = 9 ticks, so it ends each cycle where it began.
     */
    int swingRange = 150;
    int pad = 10;
    Point2 anchor,pos;
    float circleSize = (float)(GameConfig.scale * 0.06);
    float strokeWidth = (float)(GameConfig.scale * 0.1);
    boolean isRope = false;

    public Grapple(Coordinates target,Point2 anchor){  // player grapple
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth((float)(GameConfig.scale * 0.06));
        this.target = target;
        this.anchor = anchor;
        this.radius = (float)(GameConfig.scale);
        this.innerRadius = (float)(GameConfig.scale * 0.2);
        this.radiusStep = (float)(GameConfig.scale * 0.05);
        this.restart();
    }

    public Grapple(Point2 anchor){ // flyer grapple
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(Color.GREEN);
        isRope = true;
        this.anchor = anchor;
        visible = true;
        total = 50;
        counter = 0;
    }

    private float distanceTo(Coordinates a,Point2 b){
        return (float)Math.sqrt((b.y - a.getY())*(b.y - a.getY())+(b.x - a.getX())*(b.x - a.getX()));
    }

    public void update(){

        if(!isRope){
            ++counter;
            // With pad 10, counter 1 to 9 shrinks the ring and pad to frames+pad-1 moves the dot.
            // frames+10 to frames+18 regrows the ring, and frames+19, which is total-1, snaps the
            // dot back to the target and restarts the count.
            if(counter<pad) {
                visible = false;
                radius -= radiusStep;
                swingRange+=10;
            }
            else if(counter<(frames+pad)){
                visible = true;
                pos.x += dx;
                pos.y += dy;
                System.out.println("RAD "+radius);
            }
            else if(counter<(total-1)){
                visible = false;
                radius += radiusStep;
                swingRange-=10;
            }
            else{
                visible = false;
                pos.x = (float)target.getX();
                pos.y = (float)target.getY();
                counter = 0;
            }
        }
        else{
            // The rope stays in each state for total + 1 = 51 ticks, because the counter must pass
            // 50 before it toggles.
            ++counter;
            if(counter > total) {
                counter = 0;
                if (visible) {
                    visible = false;
                }
                else {
                    visible = true;
                }
            }
        }
    }

    public void draw(Canvas c){

        if(!isRope) {
            // Style is set to stroke on every call because a visible frame leaves the shared paint
            // in fill mode.
            paint.setStyle(Paint.Style.STROKE);
            float ds = 0.5f * GameConfig.getScaleF();
            paint.setStrokeWidth(strokeWidth);
            // Two diagonals of half-length ds form a cross at the anchor.
            c.drawLine(anchor.x - ds, anchor.y - ds, anchor.x + ds, anchor.y + ds, paint);
            c.drawLine(anchor.x + ds, anchor.y - ds, anchor.x - ds, anchor.y + ds, paint);
            paint.setStrokeWidth(circleSize);
            c.drawCircle(pos.x, pos.y, radius, paint);
            if (visible) {
                paint.setStyle(Paint.Style.FILL);
                c.drawCircle(pos.x, pos.y, innerRadius, paint);
            }
        }
        else{
            if(visible) {
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                float ds = 0.5f * GameConfig.getScaleF();
                Path pathA = new Path();
                // The rope symbol is a chevron meeting at the anchor, plus a vertical line
                // reaching 5*ds above it.
                pathA.moveTo(anchor.x - ds, anchor.y - ds);
                pathA.lineTo(anchor.x, anchor.y);
                pathA.lineTo(anchor.x + ds, anchor.y - ds);
                c.drawPath(pathA, paint);
                c.drawLine(anchor.x,anchor.y - 5*ds,anchor.x,anchor.y,paint);
            }
        }
    }

    public Point2 getAnchor(){return anchor;}

    public int restart(){
        if(!isRope) {
            startX = (float) target.getX();
            startY = (float) target.getY();
            // the divisor here determines how fast the grapple is pulled in
            this.frames = (int)(distanceTo(target,anchor) / (GameConfig.getScale()/4.0));
            System.out.println("frames: "+frames);
            // Example: scale 40 and distance 200 give frames = 200 / 10 = 20 and total 40. dx and
            // dy are each one twentieth of the offset to the anchor, so the dot reaches the anchor
            // after its 20 moves.
            this.total = this.frames + (pad + pad);
            this.dx = (float) (anchor.x - target.getX()) / (this.frames );
            this.dy = (float) (anchor.y - target.getY()) / (this.frames );
            counter = 0;
            // Resetting radius and pos lets a restart begin a full cycle from whatever phase it
            // interrupts.
            radius = (float) GameConfig.scale;
            pos = new Point2((float)target.getX(), (float)target.getY());
            return frames;
        }
            // The rope form has no motion to recompute, so it returns a fixed 10 and changes
            // nothing.
            return 10;
    }
}
