/*
 * Runs a bouncing laser over segmented obstacles and flyers, one step per call to tick. launch
 * seeds channel 0. Each tick counts down the timer shown on the ring, sets the loop volume from
 * obstacle fill, removes obstacles whose hit check reports them done and trims beams that touched
 * them, then advances the live channels. An advance lengthens a channel's last beam and, on an
 * obstacle edge, appends a reflected beam. When channel 0 strikes a flyer it stops and every
 * higher channel starts from the flyer's centre; channel 0 resumes only when an obstacle on its
 * own path is destroyed.
 */
package welrerel.game.com.welrerel;

import android.graphics.Point;

import java.util.ArrayList;

public class Launcher extends RayBase {

    /**
     * active marks which channels advance; a channel with no beams is skipped even when it is
     * active.
     */
    boolean[] active = new boolean[8];
    double interval = GameConfig.getDensity()*2.0; // the intersegment gap
    private int frameLimit = 20;
    double speed = 0.0;
    boolean paused = false;

    public Launcher(GameView v, Point o, ArrayList<SegmentedObstacle> obstacles, ArrayList<Flyer> f,ProgressRing r){
        super(v,o,obstacles,f,r);
        maxCountdown = 200;
    }

    /**
     * Channel 0 and the higher channels never advance in the same tick: before a flyer hit only
     * channel 0 moves, and after it only channels from 1 up.
     */
    private void advance(double f){
        // advance every active channel that has segments
        if(flyerHit) { // skip lane 0
            int c = 1;
            while (c < beams.length) {
                if (active[c] && beams[c].size() > 0) {
                    stepShot(c,f);
                }
                ++c;
            }
        }        else {
            if (active[0] && beams[0].size() > 0) {
                stepShot(0,f);
            }
        }
    }

    private void stepShot(int idx,double interval){
        // move current laser along one segment, breaking obstacles as necessary
        Beam ray = beams[idx].get(beams[idx].size() - 1);
        double angle = ray.getAngle();
        Segment startSegment = ray.getSource();
        double rayLength = ray.length;

        // Lengthens the channel's last beam by interval; earlier beams in the list are already
        // fixed.
        ray.advance(interval);
        boolean intersects = false;
        // See if it intersects with an object
        int foundObs = 0;
        int foundSeg = 0;
        Vec2 intSeg = new Vec2(0,0);
        Segment eTemp = null;
        // Every valid crossing overwrites the recorded end point, obstacle and edge index, so the
        // last edge found in loop order wins, though setEnd may shorten the ray that later edges
        // are tested against. The edge the beam left from is skipped so the beam cannot hit its
        // own start.
        for(int t = 0;t < obstacles.size();++t) {
            Segment[] element = obstacles.get(t).getEdges();
            int c = 0;
            while (c<element.length) {
                if(element[c] != startSegment) {
                    if (element[c].crosses(ray)) {
                        intSeg = new Vec2(element[c].intersectionWith(ray));
                        if ((!Double.isNaN(intSeg.x)) && (!Double.isNaN(intSeg.y))) {
                            eTemp = element[c];
                            ray.setEnd(intSeg);
                            ray.setHitObject(obstacles.get(t));
                            foundObs = t;
                            foundSeg = c;
                            intersects = true;
                        }
                    }
                }
                ++c;
            }
        }

        ray.measureLength();

        // Only channel 0 tests flyers. A flyer crossing sets intersects to false, so no reflected
        // beam follows and the channel halts at the flyer.
        if(idx == 0){
            for(int f=0;f<flyers.size();++f){
                Flyer fly = flyers.get(f);
                Segment[] temp = fly.getEdges();
                int c=0;
                while(c<temp.length){
                    if(temp[c] != startSegment) {
                        if (temp[c].crosses(ray)) {
                            intSeg = new Vec2(temp[c].intersectionWith(ray));
                            if ((!Double.isNaN(intSeg.x)) && (!Double.isNaN(intSeg.y))) {
                                eTemp = temp[c];
                                ray.setEnd(intSeg);
                                ray.measureLength();
                                ray.setHitObject((SegmentedObstacle)null);
                                fly.moveTo(intSeg.x,intSeg.y);
                                fly.setAngle(angle);
                                fly.setHit(true);
                                hitFlyers.add(fly);
                                FullscreenActivity.audio.playHit();
                                intersects = false;
                                foundObs = f;
                                foundSeg = c;
                                flyerHit = true;
                                active[0] = false;
                                // start each higher channel from the flyer
                                int ch = 1;
                                while(ch<beams.length){
                                    // A nearer edge crossed later in this tick replaces the split
                                    beams[ch].clear();
                                    // Each new beam starts at the flyer's centre and records eTemp
                                    // as its source edge; beams[ch].size() is 0 here because of
                                    // the clear just above.
                                    Beam ube = new Beam(new Vec2(fly.cx,fly.cy),getChannelAngle(ch, angle), bounceLimit, beams[ch].size(),eTemp, 0);
                                    ube.hardwareCap = false;
                                    beams[ch].add(ube);
                                    active[ch] = true;
                                    ++ch;
                                }
                            }
                        }
                    }
                    ++c;
                }
            }
        }

        // Now add next beam segment if there is an intersection
        if(intersects && (beams[idx].size() < 100)) { // cap the number of segments per channel
            obstacles.get(foundObs).onTouched();
            // side0 and side1 are the two normals of the struck edge, brought into 0..2π when
            // negative; mirror is the incoming direction reversed.
            double side0 = obstacles.get(foundObs).getEdge(foundSeg).getAngle() + Math.PI/2.0;
            double side1 = obstacles.get(foundObs).getEdge(foundSeg).getAngle() - Math.PI/2.0;
            if(side0 < 0)
                side0 += Math.PI * 2.0;
            if(side1 < 0)
                side1 += Math.PI * 2.0;
            double mirror = angle - Math.PI;
            if(mirror < 0)
                mirror += Math.PI*2.0;
            // rotate to closest segment
            double mAngle0 = side0 - mirror;
            double difA0 = 180-Math.abs(Math.abs(mAngle0)-180);
            double mAngle1 = side1 - mirror;
            double difA1 = 180 - Math.abs(Math.abs(mAngle1)-180);
            double nextAngle;
            if(difA0 < difA1) {
                if (mAngle0 > 0) {
                    nextAngle = mirror + (difA0 * 2);
                } else {
                    nextAngle = mirror - (difA0 * 2);
                }
            }
            else{
                side0 = side1;
                if (mAngle1 > 0) {
                    nextAngle = mirror + (difA1 * 2);
                } else {
                    nextAngle = mirror - (difA1 * 2);
                }
            }
            Beam nextRay = new Beam(new Vec2(intSeg.x, intSeg.y),nextAngle, bounceLimit, beams[idx].size(),eTemp,0);

            // mirror is reused for the mean of the chosen normal and the outgoing angle, 13π/8 in
            // the example above. Only movable obstacles pass it to the new beam.
            mirror = (side0+nextAngle)/2;
            if(obstacles.get(foundObs).isMovable()){
                nextRay.setDistance(mirror);
            }

            beams[idx].add(nextRay);

        }
        else{
            // With no hit, the channel stops once its end leaves 0..getScreenWidth() in x or
            // 0..getScreenHeight() in y.
            double x = ray.getEnd().getX();
            double y = ray.getEnd().getY();
            if((x<0)||
                    (x >GameConfig.getScreenWidth())){
                active[idx] = false;
            }
            // 0,0 is top left
            else if((y<0)||
                    (y>GameConfig.getScreenHeight())){
                active[idx] = false;
            }
        }
    }


    /**
     * Returns to the idle state: the loop is muted, speed is 0, every channel is emptied and
     * inactive, and every flyer hit this round is taken out of the flyer list.
     */
    @Override
    public void reset(){
        FullscreenActivity.audio.setLoopVolume(0.0f);
        speed = 0.0;
        flyerHit = false;
        int s = 0;
        while(s < beams.length){
            beams[s].clear();
            active[s] =false;
            ++s;
        }
        if(hitFlyers.size()>0){
            for(Flyer f:hitFlyers){
                flyers.remove(f);
            }
            hitFlyers.clear();
        }

    }


    public void setSpeed(int s){
        speed = s;
    }

    /**
     * speed lengthens the timer: with maxCountdown 200, speed 1 gives a countdown of 400 and speed
     * 0 gives 200.
     */
    public void launch(Vec2 origin, double ang, Segment firstEdge){
        countdown = maxCountdown;
        countdown += (int)(countdown*speed);
        active[0] = true;
        beams[0].add(new Beam(origin, ang, bounceLimit,beams[0].size(),firstEdge,0));
    }

    /**
     * Returns true only on the tick that brings countdown to exactly 0.
     */
    public boolean tick(){

        boolean result =  false;
        countdown --;
        if(countdown == 0){result = true;}
        // Until countdown drops below maxCountdown, the ring shows the excess over maxCountdown
        // with the flag set; for example 350 shows 150/200 = 0.75. Below that it shows
        // countdown/200 without the flag.
        if(countdown < maxCountdown) {
            ring.setProgress((float)countdown/(float)maxCountdown,false);
        }
        else {
            ring.setProgress((float)(countdown-maxCountdown)/(float)maxCountdown,true);
        }
        double totalFill = 0; // for audio

        // Each fillAmount is zeroed after being summed, so each tick's loop volume counts only
        // what was added since the previous tick; hitCount is also cleared every tick.
        for(SegmentedObstacle i:obstacles){
            i.hitCount = 0;
            totalFill += i.fillAmount;
            i.fillAmount = 0;
        }
        FullscreenActivity.audio.setLoopVolume((float)totalFill);

    // check collisions in each channel

        // flyer not hit yet
        if(!flyerHit) {
            // if main channel hit obstacle
            SegmentedObstacle multipleHits = null;
            // At most one obstacle is removed per tick here, because the outer loop breaks after
            // the first obstacle whose hit(0) returns true.
            for ( int i = 0;i < beams[0].size(); ++i) {
                multipleHits = beams[0].get(i).getHitObject();
                if( multipleHits!= null) {
                    if(multipleHits.hit(0)) {
                        // cut the main beam back to the first segment that hit this obstacle
                        for(int f = 0;f<beams[0].size();++f){
                            if(multipleHits == beams[0].get(f).getHitObject()){
                                while(beams[0].size()>(f+1)){
                                    beams[0].remove(beams[0].size()-1);
                                }
                                // Channel 0 is reactivated and the kept segment's hitObject
                                // cleared so the next stepShot extends it past where the obstacle
                                // stood.
                                active[0] = true;
                                beams[0].get(f).hitObject = null;
                                break;
                            }
                        }
                        RippleManager.addRipple((int) (multipleHits.cx), (int) (multipleHits.cy));
                        obstacles.remove(multipleHits);
                        break;
                    }
                }
            }
        }
        else{
            // flyer hit
            SegmentedObstacle multipleHits = null;
            // check all channels
            for(int c = 0;c<beams.length;++c){
                for ( int i = 0;i < beams[c].size(); ++i) {
                    multipleHits = beams[c].get(i).getHitObject();
                    if( multipleHits!= null)
                        if(multipleHits.hit(c)){
                            deadObstacles.add(multipleHits);
                            break;
                        }
                    }
                }

            // redirect main to active if dead obstacle in its beams
            boolean restartAttempted = false;
            // If channel 0's path touched a destroyed obstacle, the laser drops back to
            // single-channel mode. Channel 0 is trimmed and resumed, flyerHit is cleared, and
            // every higher channel is stopped and emptied.
            for ( int i = 0;i < beams[0].size(); ++i) {
                multipleHits = beams[0].get(i).getHitObject();
                for(int d = 0; d < deadObstacles.size();++d) {
                    if (multipleHits == deadObstacles.get(d)) {
                        active[0] = true;
                        while(beams[0].size()>(i+1)){
                            beams[0].remove(beams[0].size()-1);
                        }
                        beams[0].get(i).hitObject = null;
                        restartAttempted = true;
                        flyerHit = false;
                        // deactivate other channels
                        for(int c = 1;c<beams.length;++c){
                            active[c] = false;
                            beams[c].clear();
                        }
                        break;
                    }
                }
                if(restartAttempted){break;}
            }

            if(!restartAttempted) {
                // now attempt to restart high beams if appropriate
                for (int c = 1; c < beams.length;++c) {
                    // After trimming, beams[c].size() is i + 1, so the segment loop ends too; the
                    // break only leaves the dead-obstacle loop.
                    for ( int i = 0;i < beams[c].size(); ++i) {
                        multipleHits = beams[c].get(i).getHitObject();
                        for(int d = 0; d < deadObstacles.size();++d) {
                            if (multipleHits == deadObstacles.get(d)) {
                                active[c] = true;
                                while(beams[c].size()>(i+1)){
                                    beams[c].remove(beams[c].size()-1);
                                }
                                beams[c].get(i).hitObject = null;
                                break;
                            }
                        }
                    }
                }
            }

            // Obstacles are removed only after every channel has been trimmed, so each channel's
            // comparison against deadObstacles still finds them.
            for(SegmentedObstacle o:deadObstacles){
                RippleManager.addRipple((int) (o.cx), (int) (o.cy));
                obstacles.remove(o);
            }
            deadObstacles.clear();
        }

        // Advancing after hit handling lets a channel resumed this tick extend in the same tick.
        advance(interval);
        return result;
    }

}
