/*
 * Scripts a tutorial of stages 0 to 5 over the game view. loadStage builds each stage's obstacles
 * and flyers and moves to the next stage only when the obstacle list comes back empty; stage and
 * stepIndex then select the text that draw shows. Grapple animations guide the player.
 * finishCannonAnim and finishReticleAnim act when their animation's restart() is below 3: they
 * apply the move to the game view and advance the step. tick updates and draw paints whichever
 * animations are set. The flags behind isAimReady, isHintVisible and isShotReady report where the
 * current step stands, and reaching stage 6 posts a UI refresh.
 */
package welrerel.game.com.welrerel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

public class TutorialOverlay {
    /**
     * Horizontal centre, in scale units, used for most prompts and hint markers.
     */
    static final int BASE_X=9;
    /**
     * Base height, in scale units above the ring, from which prompt text is offset.
     */
    static final int PROMPT_Y=6;
    ProgressRing clock;
    GameView world;
    SpriteSet spriteSet;
    private boolean shotReady=false;
    /**
     * Starts at -1, so the first loadStage call with an empty obstacle list moves it to 0.
     */
    int stage=-1;
    FullscreenActivity activity;
    /**
     * Step within the current stage, selecting the text draw shows. loadStage resets it to 0, and
     * the finish and show methods raise it.
     */
    int stepIndex=0;
    /**
     * Set by finishCannonAnim and finishReticleAnim in stages 3 and 4. advanceStage acts only when
     * both this and secondDone are true, so the two moves can finish in either order.
     */
    boolean firstDone=false;
    boolean secondDone=false;
    Grapple cannonAnim;
    Grapple reticleAnim;
    Grapple hintAnim;
    private boolean hintVisible =false;
    private boolean waiting=false;
    Paint paint;
    float markerY;

    /**
     * Positions computed later read clock.getY() at the time of each call, so they follow the
     * ring's current height.
     */
    public TutorialOverlay(ProgressRing ring,SpriteSet spriteSet,GameView world,FullscreenActivity activity) {
        this.activity=activity;
        this.clock=ring;
        this.spriteSet=spriteSet;
        this.world=world;
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(Color.GREEN);
        // Text height is 0.7 scale units.
        paint.setTextSize(GameConfig.getScaleF()*0.7f);
        markerY=GameConfig.getScreenHeight()-(GameConfig.getScaleF()/10f);//y of the hint markers
    }
    /**
     * Converts scale units to pixels; for example, with a scale of 50, scaleX(9) is 450.
     */
    private float scaleX(float value) {
        return value*GameConfig.getScaleF();
    }
    /**
     * Maps a height in scale units above the ring to a screen y, since y grows downward; with the
     * ring at y 1000 and a scale of 50, mapY(6) is 700.
     */
    private float mapY(float value) {
        return clock.getY()-value*GameConfig.getScaleF();
    }
    /**
     * Same as mapY but raised further by GameConfig.getSpeed(). loadStage places obstacles and
     * flyers with it, while text and animations use mapY.
     */
    private float mapYAbove(float value) {
        return clock.getY()-value*GameConfig.getScaleF()-(float)GameConfig.getSpeed();
    }

    /**
     * It then ends the aim step: the shot becomes ready, the hint and waiting flags are cleared
     * and a marker is placed at column 9 on markerY.
     */
    private void advanceStage() {//completes only once both the cannon and the reticle are in place
        if(firstDone && secondDone) {
            ++stepIndex;
            shotReady = true;
            hintVisible = false;
            waiting = false;
            hintAnim=new Grapple(new Point2(scaleX(9),markerY));
        }
    }

    private void placeCannon() {
        // Only the anchor's x is passed to moveCannon.
        world.moveCannon(cannonAnim.getAnchor().x);
    }
    private void placeReticle() {
        world.aimLauncher(reticleAnim.getAnchor().x,reticleAnim.getAnchor().y);
    }
    /**
     * Acts only when restart() returns below 3. The cannon moves to the target, and what follows
     * depends on the stage. Stages 0 and 1 place the cannon first and then ask for the reticle. In
     * stage 2 the cannon comes last and readies the shot.
     */
    public void finishCannonAnim() {
        if(cannonAnim!=null) {
            // Once used, the animation is dropped, so further calls do nothing until a new
            // cannonAnim is created. When restart() returns 3 or more, the animation is kept and
            // nothing changes.
            if(cannonAnim.restart()<3) {
                placeCannon();
                waiting=false;
                cannonAnim=null;
                // Stages 0 and 1 raise stepIndex to 1 and show the reticle hint at each stage's
                // own target.
                if(stage==0) {
                    ++stepIndex;
                    hintVisible =true;
                    reticleAnim = new Grapple(spriteSet, new Point2(scaleX(13.8f), mapY(11.7f)));
                } else if(stage==1) {
                    ++stepIndex;
                    hintVisible =true;
                    reticleAnim = new Grapple(spriteSet, new Point2(scaleX(14.6f), mapY(6.5f)));
                } else if(stage==2) {
                    // In stage 2 this follows finishReticleAnim, so stepIndex goes from 1 to 2 and
                    // the "Ready to shoot!" prompt appears.
                    ++stepIndex;
                    shotReady = true;
                    hintAnim = new Grapple(new Point2(scaleX(BASE_X), GameConfig.getScreenHeight()-(GameConfig.getScaleF() / 10f)));
                }
                else if(stage==3 || stage==4) {
                    //cannon placed, wait for the reticle
                    firstDone=true;
                    advanceStage();
                }
            }
        }
    }
    /**
     * Text depends on stage and stepIndex together. Combinations not listed, such as stage 5 step
     * 2 or stage 6, draw no text. Paint alignment carries over between calls, so each branch sets
     * it before drawing.
     */
    public void draw(Canvas canvas) {
        if(stage==0) {
            if(stepIndex==0) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("Let's learn how to shoot!",scaleX(BASE_X),mapY(PROMPT_Y+15),paint);
                canvas.drawText("First we need to aim the cannon.",scaleX(BASE_X),mapY(PROMPT_Y+14),paint);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("Drag the cannon to the place marked with the cross.",scaleX(1),mapY(PROMPT_Y-3),paint);
            }
            else {
                //second phase - reticle
                if(stepIndex==1) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("Now let's drag the reticle here:", scaleX(12.5f), mapY(PROMPT_Y + 5.5f), paint);
                }
                else if(stepIndex==2) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("Finally press the orange button below to shoot.",scaleX(BASE_X),mapY(PROMPT_Y-3),paint);
                }
            }
        }
        if(stage==1) {
            if(stepIndex==0) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("The white notches on the shape indicate hitpoints.", scaleX(BASE_X), mapY(PROMPT_Y + 15), paint);
                canvas.drawText("Five notches is more than we can shave off in one hit!", scaleX(BASE_X), mapY(PROMPT_Y + 14), paint);
                canvas.drawText("Let's try to hit the shape twice.", scaleX(BASE_X), mapY(PROMPT_Y + 13), paint);
            }
            else {
                if(stepIndex==1) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("We want the ray to hit the shape in two places.", scaleX(BASE_X), mapY(PROMPT_Y + 14), paint);
                    canvas.drawText("And do 2x damage.", scaleX(BASE_X), mapY(PROMPT_Y + 13), paint);
                } else if(stepIndex==2) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("Ready to shoot!", scaleX(BASE_X), mapY(PROMPT_Y - 3), paint);
                }
            }
        }
        if(stage==2) {
            if(stepIndex==0) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("A ray that passes through a prism will split into 7 rays,",scaleX(9),mapY(PROMPT_Y+6),paint);
                canvas.drawText("which deal half the normal damage.",scaleX(9),mapY(PROMPT_Y+5),paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("This is a prism:",scaleX(7),mapY(PROMPT_Y+0.7f),paint);
                canvas.drawText("Let's aim at it.",scaleX(7),mapY(PROMPT_Y-0.3f),paint);
            }
            else if(stepIndex==1) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("Let's adjust the cannon in such a way,",scaleX(1),mapY(PROMPT_Y-1),paint);
                canvas.drawText("that the prism is between the cannon ",scaleX(1),mapY(PROMPT_Y-2),paint);
                canvas.drawText("and where we want to shoot.",scaleX(1),mapY(PROMPT_Y-3),paint);
            }
            else if(stepIndex==2) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("Ready to shoot!", scaleX(BASE_X), mapY(PROMPT_Y - 3), paint);
            }
        }
        if(stage==3) {
            if(stepIndex==0) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("Let's learn about power-ups!",scaleX(BASE_X),mapY(PROMPT_Y),paint);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("This power-up makes the cannon shoot twice as long.",scaleX(1),mapY(PROMPT_Y-2),paint);
                canvas.drawText("Let's activate it.",scaleX(1),mapY(PROMPT_Y-3),paint);
            }
            else {
                if(stepIndex==1) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("Move the cannon and the reticle to the marked positions.", scaleX(BASE_X), mapY(PROMPT_Y - 2), paint);
                }
                else if(stepIndex==2) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("After activation each power-up has a cool-down.",scaleX(BASE_X),mapY(PROMPT_Y),paint);
                    canvas.drawText("Ready to shoot!", scaleX(BASE_X), mapY(PROMPT_Y - 3), paint);
                }
            }
        }
        if(stage==4) {
            if(stepIndex==0) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("This power-up creates two vertical barriers.", scaleX(2), mapY(PROMPT_Y-2), paint);
                canvas.drawText("Let's activate it.", scaleX(2), mapY(PROMPT_Y-3), paint);
            }
            else {
                if(stepIndex==1) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("Move the cannon and the reticle", scaleX(BASE_X), mapY(PROMPT_Y-2), paint);
                    canvas.drawText("to the marked positions.", scaleX(BASE_X), mapY(PROMPT_Y-3), paint);
                } else if(stepIndex==2) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("Ready to shoot!", scaleX(BASE_X), mapY(PROMPT_Y - 3), paint);
                }
            }
        }
        if(stage==5) {
            if(stepIndex==0) {
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("This power-up shows the next 10",scaleX(2),mapY(PROMPT_Y-2),paint);
                canvas.drawText("reflections of your shot. Let's activate it.",scaleX(2),mapY(PROMPT_Y-3),paint);
            }
            else if(stepIndex==1){
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("Destroy all shapes on the screen",scaleX(BASE_X),mapY(PROMPT_Y-2),paint);
                canvas.drawText("in one shot to complete the tutorial!",scaleX(BASE_X),mapY(PROMPT_Y-3),paint);
            }
        }

        // Animations are drawn after the text, so they sit on top of it.
        if(cannonAnim!=null) {
            cannonAnim.draw(canvas);
        }
        if(reticleAnim!=null) {
            reticleAnim.draw(canvas);
        }
        if(hintAnim!=null) {
            hintAnim.draw(canvas);
        }
    }
    //moves on to the next stage once all obstacles are gone, otherwise rebuilds the current one
    public boolean loadStage(ArrayList<SegmentedObstacle> obstacles, ArrayList<Flyer> flyers) {
        // Flyers are cleared on every call, whichever branch follows.
        flyers.clear();
        // An empty obstacle list means the stage was cleared, so the next one starts. Otherwise
        // the same stage is built again. Either way it starts at step 0.
        if(obstacles.isEmpty()) {
            ++stage;
        } else {
            obstacles.clear();
        }
        stepIndex=0;
        // Stages 0 and 1 start by waiting on a cannon move, whose Grapple target lies on the
        // ring's y.
        if(stage==0) {
            hintAnim=null;
            waiting=true;
            shotReady =false;
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(15), mapYAbove(12)), Math.toRadians(75), 1, 0,30));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(6), mapYAbove(14.5f)), Math.toRadians(10), 1, 1,20));
            cannonAnim=new Grapple(clock,new Point2(scaleX(4.3f),clock.getY()));
        }
        else if(stage==1) {
            hintAnim=null;
            waiting=true;
            shotReady =false;
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(15), mapYAbove(8)), Math.toRadians(30), 1, 3,50));
            cannonAnim=new Grapple(clock,new Point2(scaleX(11),clock.getY()));
        }
        else if(stage==2) {
            // Stage 2 starts with the reticle instead, aimed at the flyer. finishReticleAnim then
            // asks for the cannon, and finishCannonAnim readies the shot.
            hintAnim=null;
            hintVisible =true;
            shotReady =false;
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(BASE_X + 4), mapYAbove(17)), Math.toRadians(120), 1, 3,70));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(9.4f), mapYAbove(19.5f)), Math.toRadians(40), 1, 1,50));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(4.2f), mapYAbove(17.6f)), Math.toRadians(60), 1, 2,40));
            flyers.add(new Flyer(new Vec2(scaleX(BASE_X - 1), mapYAbove(PROMPT_Y + 1)), 0, 0, 0));//prism
            reticleAnim = new Grapple(spriteSet, new Point2(scaleX(BASE_X - 1), mapY(PROMPT_Y+1)));
        }
        else if(stage==3) {
            // Stages 3 to 5 reset both completion flags and start with a hint marker on a power-up
            // item centre from GameConfig. No cannon or reticle animation is created here;
            // showAimStage and showReticleStage each create both.
            firstDone=false;
            secondDone=false;
            hintVisible =false;
            waiting=false;
            shotReady =false;
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(6.2f),mapYAbove(10)), Math.toRadians(280), 1, 2,90));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(9.3f), mapYAbove(10)), Math.toRadians(96), 1, 0,70));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(3), mapYAbove(13.8f)), Math.toRadians(170), 1, 0,80));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(15.8f), mapYAbove(17.2f)), Math.toRadians(120), 1, 4,70));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(8.2f), mapYAbove(17.1f)), Math.toRadians(120), 1, 1,20));
            hintAnim=new Grapple(new Point2(GameConfig.itemThreeCenter,markerY));
        } else if(stage==4) {
            firstDone=false;
            secondDone=false;
            hintVisible=false;
            waiting=false;
            shotReady=false;
            flyers.add(new Flyer(new Vec2(scaleX(13.4f), mapYAbove(8.7f)), 0, 0, 0));//prism
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(9.0f), mapYAbove(12.2f)), Math.toRadians(280), 1, 5, 70));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(7.5f), mapYAbove(8)), Math.toRadians(180 - 8), 1, 3, 30));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(BASE_X + 5.5f), mapYAbove(14 - 1.5f)), Math.toRadians(60), 1, 1, 20));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(3.4f), mapYAbove(15.9f)), Math.toRadians(200), 1, 0, 30));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(2.4f), mapYAbove(19.7f)), Math.toRadians(100), 1, 0, 20));
            hintAnim=new Grapple(new Point2(GameConfig.itemTwoCenter,markerY));
        }
        else if(stage==5) {
            // Only stage 5 calls GameConfig.resetTimers().
            GameConfig.resetTimers();
            firstDone=false;
            secondDone=false;
            hintVisible=false;
            waiting=false;
            shotReady=false;
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(4.2f), mapYAbove(9.2f)), Math.toRadians(8), 1, 1, 30));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(11.3f), mapYAbove(16.4f)), Math.toRadians(180 - 57), 1, 2, 20));
            obstacles.add(new SegmentedObstacle(new Vec2(scaleX(BASE_X + 7), mapYAbove(5.3f)), Math.toRadians(180 + 20), 1, 0, 10));
            hintAnim=new Grapple(new Point2( GameConfig.itemOneCenter,markerY));
        }
        // Past stage 5 nothing is built and both lists stay empty. Stage 6 posts a UI refresh, and
        // later calls raise stage further without refreshing again.
        if(stage==6) {
            refreshUi();
        }
        // Always returns false.
        return false;
    }
    /**
     * Mirrors finishCannonAnim. It acts only when restart() is below 3, places the reticle through
     * aimLauncher using the anchor's x and y, and drops the animation. Stages 0 and 1 then reach
     * step 2 with the shot ready. Stage 2 moves to step 1 and asks for the cannon. Stages 3 and 4
     * record the reticle half for advanceStage.
     */
    public void finishReticleAnim() {
        if(reticleAnim!=null) {
            if(reticleAnim.restart()<3) {
                placeReticle();
                hintVisible =false;
                reticleAnim = null;
                if(stage==0 || stage==1) {
                    ++stepIndex;
                    shotReady = true;
                    hintAnim = new Grapple(new Point2(scaleX(BASE_X), markerY));
                }
                else
                if(stage==2) {
                    ++stepIndex;
                    waiting=true;
                    cannonAnim=new Grapple(clock,new Point2(scaleX(6),clock.getY()));
                }
                else
                if(stage==3 || stage==4) {
                    secondDone=true;
                    advanceStage();
                }
            }
        }
    }
    /**
     * Advances each animation that is set. Unlike the finish methods, it never clears them.
     */
    public void tick() {
        if(cannonAnim!=null) {
            cannonAnim.update();
        }
        if(reticleAnim!=null) {
            reticleAnim.update();
        }
        if(hintAnim!=null) {
            hintAnim.update();
        }
    }

    /**
     * Reports the waiting flag. loadStage sets it for stages 0 and 1, finishCannonAnim and
     * advanceStage clear it, and stage 2's reticle finish and the show methods set it.
     */
    public boolean isAimReady() {
        return(waiting);
    }

    public boolean isHintVisible() {
        return(hintVisible);
    }

    public boolean isShotReady() {
        return(shotReady);
    }

    /**
     * Posts UiRefreshTask through runOnUiThread, so the refresh runs on the UI thread whichever
     * thread calls this.
     */
    public void refreshUi() {
        activity.runOnUiThread(new UiRefreshTask(this));
    }
    /**
     * Advances one step and marks the shot ready with no cannon or reticle move; hintAnim is
     * dropped.
     */
    public void showShotReady() {
        ++stepIndex;
        hintVisible =true;
        waiting=true;
        shotReady =true;
        hintAnim=null;
    }
    /**
     * Advances one step and creates the cannon and reticle animations together. In stages 3 and 4
     * their finish methods set firstDone and secondDone, and advanceStage ends the step once both
     * are set.
     */
    public void showAimStage() {
        ++stepIndex;
        hintVisible =true;
        waiting=true;
        hintAnim=null;
        cannonAnim=new Grapple(clock,new Point2(scaleX(8.4f),clock.getY()));
        reticleAnim = new Grapple(spriteSet, new Point2(scaleX(16.5f), mapY(5)));
    }
    /**
     * Same as showAimStage with other targets: the cannon at 13.2 scale units, and the reticle at
     * 7.4 units across and 9 units above the ring.
     */
    public void showReticleStage() {
        ++stepIndex;
        hintVisible =true;
        waiting=true;
        hintAnim=null;
        cannonAnim=new Grapple(clock,new Point2(scaleX(13.2f),clock.getY()));
        reticleAnim = new Grapple(spriteSet, new Point2(scaleX(7.4f), mapY(PROMPT_Y + 3)));
    }
}
