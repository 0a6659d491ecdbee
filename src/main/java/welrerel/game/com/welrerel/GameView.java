/*
 * Runs the game screen: it owns the obstacle and flyer lists, moves and draws them, turns drag
 * gestures into launcher aim or cannon position, and saves a run to a private file. Touch
 * handling, drawing and resetGame each hold GameConfig.lock, so they do not interleave on the
 * shared lists. stepPhysics moves every obstacle and flyer down by an amount that doubles on each
 * call, and on a final pass it reports game over. prepareNextRound resets that amount and spawns
 * new obstacles or the next tutorial stage. saveGame and loadGame share one field order in the
 * file "save9", which gameOver deletes.
 */
package welrerel.game.com.welrerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class GameView extends View {

    Context context;
    FullscreenActivity activity;
    Point screenSize;
    ProgressRing ring;

    /**
     * Holds every obstacle on the board, including Floor walls while they are raised; Launcher and
     * SpriteSet are given this same list in the constructor.
     */
    ArrayList<SegmentedObstacle> obstacles = new ArrayList<>();
    ArrayList<Flyer> flyers = new ArrayList<>();
    ArrayList<SegmentedObstacle> walls = new ArrayList<>();
    /**
     * Filled by stepPhysics on each final pass with obstacles whose isSolid is true, then thinned
     * by growObstacles.
     */
    ArrayList<SegmentedObstacle> growingObstacles = new ArrayList<>();
    /**
     * Scratch list for growObstacles, cleared before that method returns.
     */
    ArrayList<SegmentedObstacle> pendingRemovals = new ArrayList<>();

    public boolean launched = false;
    /**
     * Together with lastSegment, this lets moveCannon tell a new drag from a continuing one and
     * detect when the touch crosses into another segment.
     */
    private boolean wasDragging = false;
    int lastSegment;
    double launchAngle = 0;
    int margin;
    /**
     * Downward step before density scaling; prepareNextRound sets it to 0.003 and stepPhysics
     * doubles it after each call.
     */
    double acceleration;
    final double timeStep = 0.003;
    int speedSteps = 10;
    /**
     * Width of bitmaps[2], which moveCannon uses as the width of one rail segment.
     */
    float bitmapWidth;
    /**
     * Always true here, so the constructor always tries to restore a saved run.
     */
    boolean loadOnCreate = true;
    boolean ready;

    FillMode renderMode = FillMode.TEXTURE;

    Launcher physics;
    SpriteSet launcher;
    SpawnGenerator generator;
    Hud hud;
    ParticleBackground background;
    TutorialOverlay tutorial;

    public boolean gameOverShown = false;
    public boolean wallsRaised = false;

    public GameView(Context c, Point p, Bitmap[] bitmaps, FullscreenActivity a) {
        super(c);
        ready = true;
        this.context = c;
        this.activity = a;
        this.screenSize = p;
        // Margin is density truncated to an int, so density 2.75 gives 2; it sizes the bottom
        // touch band and the game-over line.
        this.margin = (int) GameConfig.getDensity();

        GameConfig.setScreenWidth(screenSize.x);
        GameConfig.setScreenHeight(screenSize.y);
        // With speedSteps 10 this is (1 + 1024 * density) * 0.003, because dividing by -1 and then
        // subtracting flips the sign; density 2 gives 2049 * 0.003 = 6.147.
        GameConfig.setSpeed((1.0 - Math.pow(2, speedSteps) / -1 * GameConfig.density) * timeStep);

        bitmapWidth = bitmaps[2].getWidth();

        // The ring is built first because Launcher and SpriteSet both take it as an argument.
        ring = new ProgressRing(screenSize, margin, bitmaps);
        physics = new Launcher(this, screenSize, obstacles, flyers, ring);
        generator = new SpawnGenerator();

        // Loading comes before the size check, so the check sees restored obstacles; Spawner.reset
        // runs only when nothing was restored.
        if (loadOnCreate) loadGame();

        if (obstacles.size() == 0) {
            Spawner.reset();
        }

        Spawner.init();
        launcher = new SpriteSet(screenSize.x / 2, screenSize.y / 2, ring.getX(), ring.getY(), screenSize, bitmaps[1], this, obstacles, flyers, ring);
        hud = new Hud(screenSize);
        background = new ParticleBackground(activity);
    }

    // Saves the current state so the game can be resumed

    final void saveGame() {
        System.out.println("Writing!");
        try {
            // MODE_PRIVATE replaces the previous save. Values are written as scale, density,
            // level, tick and three cooldowns, then every obstacle, then every flyer; loadGame
            // reads them back in this order, so adding or moving a field here needs the matching
            // change there.
            ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput("save9", Context.MODE_PRIVATE));
            oos.writeObject(Double.valueOf(GameConfig.getScale()));
            oos.writeObject(Double.valueOf(GameConfig.getDensity()));
            oos.writeObject(Integer.valueOf(GameConfig.getLevel()));
            oos.writeObject(Integer.valueOf(SpawnGenerator.getTick()));
            oos.writeObject(Integer.valueOf(GameConfig.getBoostCooldown()));
            oos.writeObject(Integer.valueOf(GameConfig.getWallsCooldown()));
            oos.writeObject(Integer.valueOf(GameConfig.getAimCooldown()));
            for (int i = 0; i < obstacles.size(); i++) {
                oos.writeObject(obstacles.get(i));
            }
            for (int i = 0; i < flyers.size(); i++) {
                oos.writeObject(flyers.get(i));
            }
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update() {
        background.update();
        if (!flyers.isEmpty()) {
            // Dead flyers stay in the list but are not advanced.
            for (Flyer cur : flyers) {
                if (!cur.isDead()) {
                    cur.advance();
                }
            }
        }
        launcher.update();
        hud.update();
        // The physics-aware HUD update runs only when particles are on.
        if (GameConfig.particlesOn) {
            hud.update(physics);
        }
        RippleManager.updateAll();
        // The tutorial animates only while no shot is in flight.
        if (tutorial != null && !launched) tutorial.tick();
    }

    public void moveCannon(float touch) {
        launchAngle = launcher.computeLaunchX((int) touch);
        ring.setX((int) touch);
        // With bitmapWidth 100, dragging from x 250 (segment 2) to x 310 (segment 3) plays the
        // rail sound once; the first move of a drag only records its segment, because wasDragging
        // is still false.
        final int segment = (int) (touch / bitmapWidth);
        if (wasDragging && lastSegment != segment) {
            FullscreenActivity.audio.playRail();
        }
        wasDragging = true;
        lastSegment = segment;
    }

    public void aimLauncher(float x, float y) {
        launchAngle = launcher.aimAt((int) x, (int) y);
        // Aiming ends any cannon drag, so the next moveCannon call starts a new drag and plays no
        // sound.
        wasDragging = false;
    }

    public void advanceTurn(boolean didShoot) {
        // This removes flyers that go under the player's reach

        ArrayList<Flyer> tempRemove = new ArrayList<>();
        // Flyers are collected first and removed afterwards, since removing inside this index loop
        // would shift the later entries and skip some of them.
        for (int i = 0; i < flyers.size(); i++) {
            if (flyers.get(i).maxY > screenSize.y - ring.baseY * 2) {
                tempRemove.add(flyers.get(i));
            }
        }
        if (tempRemove.size() > 0) {
            for (Flyer bad : tempRemove) flyers.remove(bad);
            tempRemove.clear();
        }

        // Re-enables the ring that prepareNextRound disabled.
        ring.setEnabled(true);

        if (didShoot) {
            FullscreenActivity.audio.playClang();
            ring.setProgress(1f, false);
            new Thread(new Updater(this)).start();

            if (GameConfig.enabled) {
                // Ads are requested on every twentieth tick (20, 40, 60 and so on), never on tick
                // 0, and only when GameConfig.enabled is set.
                if (SpawnGenerator.getTick() != 0) {
                    if (SpawnGenerator.getTick() % 20 == 0) {
                        activity.ensureAds();
                    }
                }
            }
        }

        // Runs whether or not the turn had a shot.
        launcher.nextTurn();
    }

    public void growObstacles() {
        if (!growingObstacles.isEmpty()) {
            // Entries that are not destroyed are dropped from growingObstacles, while destroyed
            // ones stay. A second list avoids changing growingObstacles while iterating it.
            for (SegmentedObstacle cur : growingObstacles) {
                if (!cur.isDestroyed()) {
                    pendingRemovals.add(cur);
                }
            }
            growingObstacles.removeAll(pendingRemovals);
            pendingRemovals.clear();
        }
    }

    public boolean stepPhysics(boolean finalPass) {
        // With density 3, the first call after prepareNextRound moves everything 0.009, then
        // 0.018, then 0.036, as acceleration doubles.
        final double a = acceleration * GameConfig.getDensity();
        boolean isGameOver = false;

        // Obstacle Physics :

        for (SegmentedObstacle cur : obstacles) {
            cur.cy = (float) (cur.cy + a);
            cur.translateY(a);
            // Only the final pass collects solid obstacles and tests the game-over line; earlier
            // passes just move things.
            if (finalPass) {
                if (cur.isSolid()) {
                    growingObstacles.add(cur);
                }
                // The line sits 1.88 margins above the bottom, so height 1920 and margin 3 put it
                // at 1914.36. An obstacle past it ends the game, and one within one speed step of
                // it gets an outline.
                if (cur.maxY > screenSize.y - margin * 2 * 0.94) {
                    isGameOver = true;
                } else if (cur.maxY > screenSize.y - margin * 2 * 0.94 - GameConfig.getSpeed()) {
                    cur.hasOutline = true;
                }
            }
        }

        // Flyer Physics

        for (Flyer cur : flyers) {
            cur.cy = (float) (cur.cy + a);
            cur.translateY(a);
        }

        // Each call moves twice as far as the one before; only prepareNextRound brings the value
        // back down.
        acceleration *= 2;

        return isGameOver;
    }

    public void clearTutorial() {
        tutorial = null;
    }

    public void gameOver() {

        System.out.println("GAME OVER");

        // The score is one less than the tick, so tick 15 scores 14.
        final int newScore = SpawnGenerator.getTick() - 1;

        File f = new File(context.getFilesDir(), "save9");
        // Deleting the save makes the next start begin fresh instead of restoring the lost run.
        f.delete();

        SharedPreferences settings = context.getSharedPreferences("com.fva.raybreaker" + ".PREF_DEFAULT", Context.MODE_PRIVATE);
        final int highScore = settings.getInt("high_score", 0);

        if (newScore > highScore) {
            // commit writes synchronously, so the new high score is stored before the runner is
            // posted.
            settings.edit().putInt("high_score", newScore).commit();
            // Both runners get the new and the old score; runOnUiThread runs them on the UI thread
            // whichever thread called gameOver.
            activity.runOnUiThread(new SpawnAtRunner(this, newScore, highScore));
        } else {
            activity.runOnUiThread(new SpawnBetweenRunner(this, newScore, highScore));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A new Paint is made each frame, and its style, colour and width carry from one drawing
        // step to the next, so the order of the setters below matters.
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Holding GameConfig.lock keeps onTouchEvent and resetGame from changing the lists in the
        // middle of a frame.
        synchronized (GameConfig.lock) {
            background.draw(canvas);
            RippleManager.drawAll(canvas, paint);
            ring.drawTrack(canvas, paint);

            // Prepare Obstacles
            paint.setStyle(Paint.Style.STROKE);
            // While a shot is in flight Launcher draws it; otherwise the launcher sprite is drawn
            // here.
            if (launched) {
                physics.draw(canvas, paint);
            } else {
                launcher.drawLauncher(canvas, paint);
            }
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3f);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setTextSize(GameConfig.getDensityF() * 0.8f);

            // Draw Obstacles
            for (SegmentedObstacle cur : obstacles) cur.draw(canvas, renderMode, paint);
            for (Flyer vCur : flyers) vCur.draw(canvas, paint);
            // The preview is drawn only on Android 9 (API 28) and newer.
            if (launched && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                physics.drawPreview(canvas);
            }

            // Draw HUD

            paint.setStrokeCap(Paint.Cap.BUTT);
            hud.draw(canvas, paint);
            // Drawn after the obstacles and HUD, so the launcher and then the ring appear on top
            // of them.
            launcher.drawLauncher(canvas, paint, launched);
            ring.drawRing(canvas, paint);

            if (tutorial != null && !launched) {
                tutorial.draw(canvas);
            }
        }
    }

    // INITIALISATION

    public void spawnWalls() {
        Floor left = new Floor(GameConfig.getDensity() / 4.0);
        obstacles.add(left);
        // Walls go into both lists so prepareNextRound can find and remove them from obstacles.
        // Each sits a quarter density in from an edge of the screen.
        walls.add(left);
        Floor right = new Floor(GameConfig.getScreenWidth() - GameConfig.getDensity() / 4.0);
        obstacles.add(right);
        walls.add(right);
    }

    public void loadGame() {
        boolean change = false;
        try {
            File f = new File(context.getFilesDir(), "save9");
            if (f.exists()) {
                try (ObjectInputStream ois = new ObjectInputStream(context.openFileInput("save9"))) {
                    Object cur;
                    // These are the scale and density the save was written with, in the order
                    // saveGame writes them.
                    Double lastLives = (Double) ois.readObject();
                    Double lastCount = (Double) ois.readObject();

                    if (lastLives != GameConfig.getScale() || lastCount != GameConfig.getDensity()) {
                        change = true;
                    }
                    System.out.println("Resolution changed " + change);

                    // saveGame wrote these ints as Integer objects, so the casts unbox them in the
                    // same order.
                    GameConfig.setLevel((int) ois.readObject());
                    SpawnGenerator.setTick((int) ois.readObject());
                    GameConfig.setBoostCooldown((int) ois.readObject());
                    GameConfig.setWallsCooldown((int) ois.readObject());
                    GameConfig.setAimCooldown((int) ois.readObject());

                    // If the resolution changed, a common factor is applied
                    // to the coordinates so the game is retained.

                    if (change) {
                        while ((cur = ois.readObject()) != null) {
                            // Bonus and Pointer are tested before SegmentedObstacle because both
                            // go into the obstacles list as SegmentedObstacle subtypes; tested
                            // later, they would be rebuilt as plain obstacles and lose their extra
                            // fields.
                            if (cur instanceof Bonus) {
                                Bonus item = (Bonus) cur;
                                Bonus localBonus = new Bonus(
                                        new Vec2((item.cx / lastLives) * GameConfig.getScale(), (item.cy / lastCount) * GameConfig.getDensity()),
                                        item.angle, item.row, item.column, item.remaining);
                                // Fields the constructor does not take are copied over by hand;
                                // Pointer gets target but has no startRemaining copied.
                                localBonus.target = item.target;
                                localBonus.startRemaining = item.startRemaining;
                                obstacles.add(localBonus);
                            } else if (cur instanceof Pointer) {
                                Pointer item = (Pointer) cur;
                                Pointer localPointer = new Pointer(new Vec2((item.cx / lastLives) * GameConfig.getScale(), (item.cy / lastCount) * GameConfig.getDensity()),
                                        item.angle, item.row, item.column, item.remaining);
                                localPointer.target = item.target;
                                obstacles.add(localPointer);
                            } else if (cur instanceof SegmentedObstacle) {
                                SegmentedObstacle item = (SegmentedObstacle) cur;
                                SegmentedObstacle localObstacle = new SegmentedObstacle(new Vec2((item.cx / lastLives) * GameConfig.getScale(), (item.cy / lastCount) * GameConfig.getDensity()),
                                        item.angle, item.row, item.column, item.remaining);

                                obstacles.add(localObstacle);
                            } else if (cur instanceof Flyer) {
                                Flyer item = (Flyer) cur;
                                // Flyers carry only position, angle, row and column across.
                                Flyer localFlyer = new Flyer(new Vec2((item.cx / lastLives) * GameConfig.getScale(), (item.cy / lastCount) * GameConfig.getDensity()), item.angle, item.row, item.column);
                                flyers.add(localFlyer);
                            }
                        }
                    } else {
                        // Without a resolution change, objects are added just as they were read,
                        // subtypes included.
                        while ((cur = ois.readObject()) != null) {
                            if (cur instanceof SegmentedObstacle) {
                                obstacles.add((SegmentedObstacle) cur);
                            } else if (cur instanceof Flyer) {
                                flyers.add((Flyer) cur);
                            }
                        }
                    }
                }
            } else {
                System.out.println("no file");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reset generation

    public void resetGame() {
        // The lock keeps draw and onTouchEvent from seeing the lists half cleared.
        synchronized (GameConfig.lock) {
            FullscreenActivity.audio.stopAll();
            FullscreenActivity.audio.cannonPlaying = false;
            GameConfig.gameOver = false;
            launched = false;
            obstacles.clear();
            flyers.clear();

            ring.centerOnStart();
            launchAngle = 0;
            launcher.aimAt(screenSize.x / 2, screenSize.y / 2);
            launcher.setAimX(ring.getX());
            physics.countdown = 0;
            physics.reset();
            // Unlike resetRound, this also clears the board, resets the generator and spawns a
            // fresh round.
            generator.reset();
            System.out.println("Reset");
            prepareNextRound();
        }
        // invalidate is called after the lock is released and asks the view to redraw.
        this.invalidate();
    }

    public void launch() {
        // Throw the orb
        if (tutorial == null || tutorial.isShotReady()) {
            physics.launch(new Vec2(ring.getX(), ring.getY()), launchAngle, null);
            launched = true;
            FullscreenActivity.audio.startCannon();
            FullscreenActivity.audio.cannonPlaying = true;
        }
    }

    public void resetRound() {
        // Does the same audio and launcher reset as resetGame, but leaves obstacles, flyers and
        // the generator alone and takes no lock.
        FullscreenActivity.audio.stopAll();
        FullscreenActivity.audio.cannonPlaying = false;
        GameConfig.gameOver = false;
        launched = false;
        ring.centerOnStart();
        launchAngle = 0;
        launcher.aimAt(screenSize.x / 2, screenSize.y / 2);
        launcher.setAimX(ring.getX());
        physics.countdown = 0;
        physics.reset();
    }

    public void prepareNextRound() {
        // The round flags are cleared before the board changes.
        gameOverShown = false;
        wallsRaised = false;

        // First, walls are removed (if any).
        for (SegmentedObstacle cur : walls) {
            obstacles.remove(cur);
        }
        walls.clear();
        // Obstacles' tracked hits are set to 0 and updated.
        for (SegmentedObstacle cur : obstacles) {
            cur.hitCount = 0;
            cur.fillAmount = 0;
            cur.onFrame();
        }

        // If there is no tutorial it spawns normally, otherwise it loads the next stage
        if (tutorial == null) {
            generator.spawn(obstacles, flyers);
            background.checkUnlocks();
        } else {
            // A completed stage clears the tutorial before resetGame, so the nested prepareNextRound
            // takes the spawn branch and does not recurse again. The lock is reentrant, so this
            // nested call does not block.
            if (tutorial.loadStage(obstacles, flyers)) {
                // Level completed
                clearTutorial();
                resetGame();
            }
        }
        // Restarts the doubling in stepPhysics from 0.003.
        acceleration = 0.003;
        // The ring stays disabled until advanceTurn enables it.
        ring.setEnabled(false);
    }

    public void createTutorial() {
        // Once set, the tutorial gates touches, launching and spawning until a stage reports that
        // it is complete.
        tutorial = new TutorialOverlay(ring, launcher, this, activity);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        synchronized (GameConfig.lock) {
            // No input is taken while a shot is in flight; returning true still consumes the
            // event.
            if (launched) return true;
            // Only ACTION_MOVE is handled; other actions fall through and are consumed.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Nothing responds while GameConfig.active is set.
                if (!GameConfig.active) {
                    // Touches above the bottom band aim the launcher. Touches inside the band move
                    // the cannon only when at least a margin from either side.
                    if (event.getY() < screenSize.y - (margin * 2)) {
                        if (tutorial == null || tutorial.isHintVisible()) {
                            // Launcher touch logic
                            aimLauncher(event.getX(), event.getY());
                            if (tutorial != null) tutorial.finishReticleAnim();
                        } else {
                            // If hint isn't visible, ignore touch
                            return true;
                        }
                    } else if (event.getX() > margin && event.getX() < screenSize.x - margin) {
                        // Cannon touch logic with tutorial gating
                        if (tutorial == null || tutorial.isAimReady()) {
                            moveCannon(event.getX());
                            if (tutorial != null) tutorial.finishCannonAnim();
                        } else {
                            // If aim isn't ready, ignore cannon drag
                            return true;
                        }
                    } else {
                        return true;
                    }
                    // Redraws only after a handled aim or cannon move.
                    this.invalidate();
                }
            }
            return true;
        }
    }
}
