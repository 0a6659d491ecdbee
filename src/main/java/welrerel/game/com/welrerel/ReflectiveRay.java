/*
 * Traces a fired ray through the obstacle field, one bounce per step, and draws the result. fire
 * seeds shots[0] under GameConfig.lock and calls stepRays until nothing is pending or the bounce
 * budget runs out. Each step turns every pending shot into a Beam appended to beams[i], then
 * either queues a reflected shot or ends that channel. Only the primary channel tests flyers.
 * Hitting one ends that channel and seeds every other channel from the hit point, and draw then
 * paints those channels too.
 */
package welrerel.game.com.welrerel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

public class ReflectiveRay extends RayBase {

    public ReflectiveRay(GameView view, Point anchor, ArrayList<SegmentedObstacle> obs, ArrayList<Flyer> fly, ProgressRing ring) {
        super(view,anchor,obs,fly,ring);
    }

    /**
     * Returns true only when no slot in shots held a pending shot on entry. Otherwise each
     * non-null slot is consumed and replaced by its follow-up shot or by null.
     */
    private boolean stepRays() {
        boolean done=true;
        for(int i=0;i<shots.length;++i) {
            if(shots[i]==null) continue;
            Vec2 start=shots[i].position;
            double angle=shots[i].getAngle();
            Segment origin=this.shots[i].getSource();
            // The slot is cleared first, so a channel that hits nothing ends here unless a later
            // branch refills it.
            this.shots[i]=null;
            Beam ray=new Beam(start,angle,bounceLimit,beams[i].size(),origin);
            Vec2 endpoint=new Vec2(0,0);
            Segment closestWall=null;
            int obIdx=0,segIdx=0;
            boolean obHit=false;
            for(int ob=0;ob<obstacles.size();++ob) {
                var segments=obstacles.get(ob).getEdges();
                for(int seg=0;seg<segments.length;++seg) {
                    // Skipping the origin segment keeps a reflected ray from hitting the wall it
                    // just left. Each crossing found later in the loops replaces the stored end,
                    // hit object and indices, so the last crossing in list order is the one kept.
                    if(segments[seg]!=origin && segments[seg].crosses(ray)) {
                        endpoint=new Vec2(segments[seg].intersectionWith(ray));
                        // A NaN intersection leaves the ray's end, hit object and indices as they
                        // were.
                        if(Double.isNaN(endpoint.x) || Double.isNaN(endpoint.y)) continue;
                        closestWall=segments[seg];
                        ray.setEnd(endpoint);
                        ray.setHitObject(obstacles.get(ob));
                        obHit=true;
                        obIdx=ob;
                        segIdx=seg;
                    }
                }
            }
            if(i==0) {//only for primary
                var flyGuys=flyers;
                for(int obIdx2=0;obIdx2<flyGuys.size();++obIdx2) {
                    var flyer=flyGuys.get(obIdx2);
                    if(flyer.isDead()) continue;
                    var segments=flyer.getEdges();
                    for(int seg=0;seg<segments.length;++seg) {
                        if(segments[seg]!=origin && segments[seg].crosses(ray)) {
                            endpoint=new Vec2(segments[seg].intersectionWith(ray));
                            if(Double.isNaN(endpoint.x) || Double.isNaN(endpoint.y)) continue;
                            closestWall=segments[seg];
                            ray.setEnd(endpoint);
                            // A flyer hit clears obHit, so the primary channel gets no reflected
                            // shot and its beam ends at the flyer.
                            ray.setHitObject((SegmentedObstacle)null);
                            flyerHit=true;
                            shots[0]=null;//kill off further bounces
                            //spawn the other shots from the hit point, each with its own spread angle
                            for(int k=1;k<shots.length;++k) {
                                // Because k is above 0, these shots are picked up later in this
                                // same pass of the outer loop, so the spread channels get their
                                // first beam in the same step as the flyer hit.
                                shots[k]=new PendingShot(new Vec2(endpoint.x,endpoint.y),getChannelAngle(k,angle),closestWall);
                            }
                            segIdx=seg;
                            obIdx=obIdx2;
                            obHit=false;
                        }
                    }
                }
            }
            //add to the array
            beams[i].add(ray);
            //create the new pending shot for the next move
            if(obHit && beams[i].size()<100) {
                // Computes both normals of the hit edge and takes the entry angle as the reverse
                // of the travel direction, shifted by 2π when negative. The target is the entry
                // angle turned by twice its difference from the nearer normal, in the direction
                // given by that difference's sign. A channel stops at 100 beams even when it keeps
                // hitting walls.
                double rightWall=obstacles.get(obIdx).getEdge(segIdx).getAngle()+(Math.PI/2);
                double leftWall=obstacles.get(obIdx).getEdge(segIdx).getAngle()-(Math.PI/2);
                double entryAngle=angle-Math.PI;
                if(entryAngle<0) {
                    entryAngle+=(Math.PI*2);
                }
                double angleFromRight=rightWall-entryAngle;
                double diffR=180-Math.abs(Math.abs(angleFromRight)-180);
                double angleFromLeft=leftWall-entryAngle;
                double diffL=180-Math.abs(Math.abs(angleFromLeft)-180);
                double target;
                if(diffR<diffL) {
                    if(angleFromRight>0) {
                        target=entryAngle+(diffR*2);
                    } else {
                        target=entryAngle-(diffR*2);
                    }
                } else {
                    if(angleFromLeft>0) {
                        target=entryAngle+(diffL*2);
                    } else {
                        target=entryAngle-(diffL*2);
                    }
                }
                //set pending
                shots[i]=new PendingShot(new Vec2(endpoint.x,endpoint.y),target,closestWall);
            } else {
                shots[i]=null;
            }
            done=false;
        }
        return done;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(colors[0]);
        Path path=new Path();
        // Holds the beams array's monitor for the whole pass. Channels after the first are drawn
        // only once a flyer has been hit, each in its own colour from colors.
        synchronized (beams) {
            for(var ray: beams[0]) {
                ray.drawSegment(canvas,path,paint);
            }
            canvas.drawPath(path,paint);
        if(flyerHit) {
            int i;
            for(i=1;i<beams.length;++i) {
                Path spreadPath=new Path();
                paint.setColor(colors[i]);
                for(var ray:beams[i]) {
                    ray.drawSegment(canvas,spreadPath,paint);
                }
                canvas.drawPath(spreadPath,paint);
            }
        }}
    }

    public void fire(Vec2 start, double angle,int bounces) {
        synchronized (GameConfig.lock) {
            shots[0] = new PendingShot(new Vec2(start.getX(), start.getY()), angle,null);
            boolean done = false;
            // Stops early once stepRays reports nothing pending, so bounces caps the number of
            // steps, not the number of beams; spread channels advance in the same steps as the
            // primary.
            for(int i=0;!done && i<bounces;++i) {
                done = stepRays();
            }
        }
    }
}
