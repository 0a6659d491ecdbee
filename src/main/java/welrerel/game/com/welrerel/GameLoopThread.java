/*
 * Drives the game from a background thread. Each frame it takes GameConfig.lock and runs either
 * the launcher countdown or the ten-frame turn cycle. It then updates the view, grows obstacles
 * and asks both views to redraw through postInvalidate, which Android allows off the UI thread.
 * The sleep happens after the lock is released, so code that locks the same object, such as
 * ReflectiveRay.fire, can run between frames. The constructor reads physics and ring from
 * activity.gameView, so that view must exist before the thread is built.
 */
package welrerel.game.com.welrerel;

/**
 * Runs the frame loop until GameConfig.stopRequested is set. It steps the game under GameConfig.lock,
 * then sleeps to hold a 16 ms frame.
 */
public class GameLoopThread extends Thread {
    FullscreenActivity activity;
    Launcher physics;
    ProgressRing ring;
    boolean launch=false;
    /**
     * Target frame length in milliseconds; for example, a step that takes 5 ms is followed by an
     * 11 ms sleep.
     */
    final int framePeriod=16;
    /**
     * Lower bound on the sleep: a step that takes 14 ms or more still sleeps 4 ms, instead of 2 ms
     * or a negative time.
     */
    final int minFreeFrameTime=4;
    //counted down once per frame
    static int cooldown=0;
    
    public GameLoopThread(FullscreenActivity activity) {
        super();
        this.activity=activity;
        GameView gameView=this.activity.gameView;
        physics=gameView.physics;
        ring=gameView.ring;
    }
    @Override
    public void run() {
        while(!GameConfig.stopRequested) {
            long startTime = System.currentTimeMillis();
            synchronized (GameConfig.lock) {
            // The countdown branch comes first, so ring-driven turns run only once
            // physics.countdown is 0 or below. When tick() returns true, the cannon sound stops,
            // the launcher resets and the next round is prepared with the board timer hidden.
            if (physics.countdown > 0) {
                if (physics.tick()) {
                    activity.audio.stopCannon();
                    activity.audio.cannonPlaying=false;
                    physics.reset();
                    activity.gameView.prepareNextRound();
                    activity.boardView.showTimer=false;
                }
            } else if (!ring.isEnabled()) {
                // While the ring is disabled, frameCount counts frames from 1 to 10.
                // launch is set on count 1 and the turn advances on count 10, so one cycle is 10
                // frames.
                if (ring.frameCount == 10) {
                    // Frame 10 ends the cycle. A true result from stepPhysics(true) ends the game
                    // and advances the turn with false; otherwise advanceTurn receives whether
                    // count 1 was seen.
                    if (activity.gameView.stepPhysics(true)) {
                        GameConfig.gameOver=true;
                        activity.audio.playGameOver();
                        activity.gameView.gameOver();
                        activity.gameView.advanceTurn(false);
                    }
                    else {
                        activity.gameView.advanceTurn(launch);
                        if(launch) {
                            // Set to 10 here and decremented at the end of this same frame, so it
                            // reads 9 after this frame and reaches 0 nine frames later.
                            cooldown=10;
                        }
                    }
                    // Cleared on every cycle, so each turn's launch value comes only from the
                    // frames since the previous turn.
                    launch = false;
                    GameConfig.tickTimers();
                    activity.boardView.showTimer = true;
                    ring.frameCount = 1;
                } else {
                    if (ring.frameCount == 1) {
                        launch = true;
                    }
                    System.out.println("Clock: " + ring.frameCount);
                    ring.frameCount++;
                    activity.gameView.stepPhysics(false);
                }
            }
            // These steps run every frame in every branch, including while the countdown is
            // active, and still hold the lock.
            activity.gameView.update();
            activity.gameView.growObstacles();
            if(cooldown>0) {
                cooldown--;
            }
            activity.gameView.postInvalidate();
            activity.boardView.postInvalidate();
            }
            //keep a steady frame period, but always leave some free time
            int deltaTime = (int) (System.currentTimeMillis() - startTime);
            int desiredTime = framePeriod;
            int sleepTime = (desiredTime - deltaTime);
            if (sleepTime < minFreeFrameTime) {
                sleepTime = minFreeFrameTime;
            }
            try {
                if (GameConfig.paused) {
                    //block until the game is resumed
                    synchronized (GameConfig.monitor) {
                        // Both flags are rechecked after each wake-up, so the wait ends only when
                        // paused is cleared or a stop is requested, and a notify on
                        // GameConfig.monitor is needed to wake it. An interrupt is printed and the
                        // wait resumes.
                        while (GameConfig.paused && !GameConfig.stopRequested) {
                            try {
                                GameConfig.monitor.wait();
                            } catch (InterruptedException e) {
                                System.out.println("interrupt");
                            }
                        }
                    }
                } else {
                    Thread.sleep(sleepTime);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                System.out.println("interrupt");
            }
        }
    }
}
