/*
 * Robolectric tests of the shapes and prisms on the field: how a new game and the spawner lay out
 * waves, how the shot and a prism's rays wear shapes down and break them, how Pointer and Bonus
 * shapes regrow, how shapes collide, and how a game is saved and loaded. Some tests run the game
 * loop through play, replace the field with field, tap fire and poll with waitFor, reading the
 * shared lists under GameConfig.lock. Others only create the activity and drive Launcher and
 * GameView methods by hand. The SpawnGenerator tick is static and the save9 file stays on disk, so
 * tests zero the tick before checking that a load restored it.
 */
package welrerel.game.com.welrerel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.fva.raybreaker.R;

import org.junit.Test;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ShapesTest extends GameHarness {
    /**
     * The game view under test, taken again from FullscreenActivity.gameView after each new game,
     * since a fresh create replaces it.
     */
    GameView g;

    static Vec2 v(double x, double y) { return new Vec2(x, y); }

    /**
     * A plain shape at (x, y) with angle 0 in column col, starting with hp remaining.
     */
    static SegmentedObstacle so(double x, double y, int col, double hp) { return new SegmentedObstacle(v(x, y), 0, 1, col, hp); }

    static Flyer prism(double x, double y) { return new Flyer(v(x, y), 1, 0, 0); }

    // a new game from the menu's Play, its loop running and the first turn ready
    void play() {
        // commit writes synchronously, so the flag is stored before launch reads it.
        prefs().edit().putBoolean("playedTutorial", true).commit();
        launch();
        activity.restart(null);
        g = FullscreenActivity.gameView;
        waitFor("the turn", () -> g.ring.isEnabled());
    }

    // the field then holds only these shapes and prisms
    void field(Body... bodies) {
        // The lists are swapped under GameConfig.lock so the running loop never reads them
        // half-cleared; any body that is not a Flyer is cast to SegmentedObstacle, so only those
        // two kinds may be passed.
        synchronized (GameConfig.lock) {
            g.obstacles.clear();
            g.flyers.clear();
            for (Body b : bodies) {
                if (b instanceof Flyer) g.flyers.add((Flyer) b);
                else g.obstacles.add((SegmentedObstacle) b);
            }
        }
    }

    void fire() {
        // The first two entries of fireBounds give the fire button's x range, and a HUD tap at
        // their midpoint fires.
        int[] b = FullscreenActivity.boardView.fireBounds;
        tapHud((b[0] + b[1]) / 2f);
    }

    /**
     * Robolectric's shadow records every resource the pool has played, so an earlier play also
     * counts.
     */
    static boolean played(int res) {
        return shadowOf(FullscreenActivity.audio.soundPool).wasResourcePlayed(res);
    }

    /**
     * Each shape's x extent must stay within the screen width, with 0.01 slack for rounding, and
     * no two distinct shapes may collide; a == b skips each shape against itself.
     */
    static void inFieldAndApart(List<SegmentedObstacle> l) {
        for (SegmentedObstacle a : l) {
            assertTrue(a.minX > -0.01 && a.maxX < GameConfig.getScreenWidth() + 0.01);
            for (SegmentedObstacle b : l) assertTrue(a == b || !a.collides(b));
        }
    }

    /**
     * Distance from a shape's start tip to its current tip; the wear test expects it to shrink
     * once damage shows.
     */
    static double tipLength(SegmentedObstacle s) {
        return Math.hypot(s.currentTip.x - s.startTip.x, s.currentTip.y - s.startTip.y);
    }

    @Test
    public void newGameSpawnsAWaveInsideTheField() {
        prefs().edit().putBoolean("playedTutorial", true).commit();
        // Only create is called, so what is checked is the state restart itself sets up, before
        // any loop frame runs.
        create();
        activity.restart(null);
        g = FullscreenActivity.gameView;
        assertFalse(shown(activity.findViewById(R.id.menuPanel)));
        assertEquals(1, SpawnGenerator.getTick());
        assertTrue(g.obstacles.size() >= 1 && g.obstacles.size() <= 4);
        for (SegmentedObstacle s : g.obstacles) {
            assertSame(SegmentedObstacle.class, s.getClass());
            assertTrue(s.row == 1 && s.column < 3);
        }
        inFieldAndApart(g.obstacles);
        assertTrue(g.flyers.size() <= 1);
        for (Flyer f : g.flyers) assertTrue(f.minX > -0.01 && f.maxX < GameConfig.getScreenWidth() + 0.01);
    }

    @Test
    public void theShotWearsAShapeDownUntilItBreaks() {
        play();
        SegmentedObstacle a = so(160, 150, 0, 9);
        double tip = tipLength(a);
        field(a);
        fire();
        // All three signs of wear must hold at once: remaining under the starting 9, a fill shown,
        // and a shorter tip than before firing.
        waitFor("damage shown", () -> a.remaining < 9 && a.fillAmount > 0 && tipLength(a) < tip);
        waitFor("the break", () -> !g.obstacles.contains(a));
        // The shape is removed only after remaining falls below 1.
        assertTrue(a.remaining < 1);
        assertTrue(played(R.raw.destroy));
    }

    @Test
    public void aPrismTakesTheShotOnlyAndGoesWhenItEnds() {
        play();
        // Both prisms lie on the shot's path up from x 160: p at y 250 is met first, and q at y
        // 100 lies above it.
        Flyer p = prism(165, 250), q = prism(160, 100);
        field(p, q);
        fire();
        // Channel 4 is the middle of the seven coloured channels, 1 to 7, that the struck prism
        // sends out.
        ArrayList<Beam> ray = g.physics.beams[4];
        waitFor("the rays past the upper prism",
                () -> p.isDead() && !ray.isEmpty() && ray.get(ray.size() - 1).getEnd().y < q.minY);
        synchronized (GameConfig.lock) {
            Vec2 struck = g.physics.beams[0].get(0).getEnd();
            // The struck prism is snapped onto the shot: its x moves from 165 to 160, its y to
            // where the shot's first beam ends, and its angle to 0.
            assertEquals(160, p.cx, 0.01);
            assertEquals(struck.y, p.cy, 0.01);
            assertEquals(0, p.angle, 0);
            for (int c = 1; c < 8; c++) assertFalse(g.physics.beams[c].isEmpty());
            // q survives although the rays crossed it, because only the shot splits on a prism.
            assertFalse(q.isDead());
        }
        // p stays until the shot ends, then is removed while q remains.
        waitFor("the shot's end", () -> !g.flyers.contains(p));
        synchronized (GameConfig.lock) {
            assertTrue(g.flyers.contains(q));
        }
    }

    @Test
    public void pointerAndBonusRegrowBetweenRounds() {
        play();
        // The Pointer starts at 50 and the Bonus at 40; lowering them to 35 and 22 leaves room to
        // regrow.
        Pointer p = new Pointer(v(50, 100), 0, 1, 0, 50);
        Bonus b = new Bonus(v(270, 100), 0, 1, 0, 40);
        p.remaining = 35;
        b.remaining = 22;
        field(p, b);
        fire();
        Set<Double> seen = new HashSet<>();
        // Each poll records p.remaining, so seen gathers values along the climb; the wait ends at
        // 45 (35 plus 10) for the Pointer and at 40, its start, for the Bonus.
        waitFor("the regrowth", () -> {
            seen.add(p.remaining);
            return p.remaining == 45 && b.remaining == 40;
        });
        // Every sampled value minus 35 must be a multiple of 0.5, so regrowth moves in half steps;
        // 1e-9 absorbs rounding.
        for (double x : seen) assertEquals(0, (x - 35) % 0.5, 1e-9);
    }

    @Test
    public void aGameSavedInPlayLoadsBackAtStart() {
        play();
        Pointer p = new Pointer(v(260, 80), 0, 1, 0, 50);
        Bonus b = new Bonus(v(60, 200), 0, 1, 0, 40);
        p.remaining = 35;
        b.remaining = 22;
        field(so(60, 80, 1, 30), p, b, prism(260, 220));
        fire();
        // The save written after the shot holds tick 2, the round after the one fired on.
        waitFor("the save after the shot", () -> savedTick() == 2);
        List<String> before;
        synchronized (GameConfig.lock) {
            before = describe(g);
        }
        // The tick is zeroed after pausing, so the 2 read after create can only come from the
        // loaded save.
        controller.pause();
        SpawnGenerator.setTick(0);
        create();
        assertNotSame(g, FullscreenActivity.gameView);
        assertEquals(before, describe(FullscreenActivity.gameView));
        assertEquals(2, SpawnGenerator.getTick());
        assertTrue(shown(activity.findViewById(R.id.continueButton)));
    }

    /**
     * The tick is the save's fourth object, after three that are skipped, the same order the
     * rescale test writes by hand. Any failure, such as no file yet, gives -1 so the wait keeps
     * polling.
     */
    int savedTick() {
        try (ObjectInputStream in = new ObjectInputStream(activity.openFileInput("save9"))) {
            for (int i = 0; i < 3; i++) in.readObject();
            return (Integer) in.readObject();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * One string per body in list order: shapes by class, centre and column, with target and
     * startRemaining added for Pointers, and prisms by centre. Comparing two lists checks order as
     * well as content.
     */
    static List<String> describe(GameView v) {
        List<String> l = new ArrayList<>();
        for (SegmentedObstacle s : v.obstacles) {
            l.add(s.getClass().getSimpleName() + s.cx + "," + s.cy + "," + s.column
                    + (s instanceof Pointer ? "," + ((Pointer) s).target + "," + s.startRemaining : ""));
        }
        for (Flyer f : v.flyers) l.add("prism" + f.cx + "," + f.cy);
        return l;
    }

    @Test
    public void wavesGrowWithTheTickAndKeepApart() {
        create();
        SpawnGenerator sg = new SpawnGenerator();
        // A seeded Random makes the 300 spawns for each tick repeat from run to run.
        sg.random = new Random(3);
        for (int t : new int[]{1, 10, 20, 21, 40, 41, 200}) {
            int maxCol = 0;
            double maxHp = 0;
            Set<Class<?>> kinds = new HashSet<>();
            for (int i = 0; i < 300; i++) {
                ArrayList<SegmentedObstacle> o = new ArrayList<>();
                // The tick is set one below t before each spawn, and the checks treat the result
                // as tick t's wave.
                SpawnGenerator.setTick(t - 1);
                sg.spawn(o, new ArrayList<>());
                assertTrue(o.size() >= 1 && o.size() <= 4);
                for (SegmentedObstacle s : o) {
                    maxCol = Math.max(maxCol, s.column);
                    maxHp = Math.max(maxHp, s.remaining);
                    kinds.add(s.getClass());
                }
            }
            String k = "tick " + t + ": " + maxCol + " " + maxHp + " " + kinds;
            // The widest column is 2 below tick 10, 3 below 30, 4 below 50 and 5 after, so tick 1
            // gives 2, ticks 20 and 21 give 3, 40 and 41 give 4, and 200 gives 5.
            assertEquals(k, t < 10 ? 2 : t < 30 ? 3 : t < 50 ? 4 : 5, maxCol);
            // Sampling 20 and 21, and 40 and 41, pins the first ticks at which Pointers and
            // Bonuses may appear.
            assertEquals(k, t > 20, kinds.contains(Pointer.class));
            assertEquals(k, t > 40, kinds.contains(Bonus.class));
            // At tick 1 no shape starts above 70 and at 200 at least one does; ticks in between
            // are not checked.
            assertTrue(k, t == 1 ? maxHp <= 70 : t < 200 || maxHp > 70);
        }
        // waves into one list: each shape clear of those above the top, each prism clear of all
        ArrayList<SegmentedObstacle> o = new ArrayList<>();
        ArrayList<Flyer> f = new ArrayList<>();
        SpawnGenerator.setTick(0);
        for (int i = 0; i < 40; i++) {
            int n = f.size();
            sg.spawn(o, f);
            // n marks where a new prism lands, so only that prism is checked against every shape
            // piled up so far.
            if (f.size() > n) for (SegmentedObstacle s : o) assertFalse(f.get(n).collides(s));
        }
        assertTrue(o.size() > 3 && f.size() > 3);
        inFieldAndApart(o);
    }

    @Test
    public void shapesCollideWhenEdgesCrossOrOneHoldsTheOther() {
        create();
        SegmentedObstacle big = so(100, 100, 5, 50), small = so(140, 100, 0, 50);
        Flyer p = prism(150, 100);
        assertTrue(small.collides(big));
        assertTrue(p.collides(big));
        // At x 230 both bodies are 130 from big's centre and clear of it, whichever side makes the
        // call.
        small.moveTo(230, 100);
        p.moveTo(230, 100);
        assertFalse(small.collides(big));
        assertFalse(big.collides(small));
        assertFalse(p.collides(big));
        // Near big's centre, small lies wholly inside it with no edges crossing, yet both orders
        // still report a collision.
        small.moveTo(105, 103);
        p.moveTo(110, 95);
        assertTrue(small.collides(big));
        assertTrue(big.collides(small));
        assertTrue(p.collides(big));
        assertTrue(big.collides(new SegmentedObstacle(v(120, 95), 0, 0, 0, 1)));
    }

    /**
     * Counts the beams in every channel of the launcher whose hit object is s.
     */
    static int rayHits(Launcher l, SegmentedObstacle s) {
        int n = 0;
        for (ArrayList<Beam> c : l.beams) for (Beam b : c) if (b.getHitObject() == s) n++;
        return n;
    }

    @Test
    public void theShotTakesPointTwoEachRayPointOneAndBelowOneBreaks() {
        create();
        g = FullscreenActivity.gameView;
        Launcher l = g.physics;
        SegmentedObstacle a = so(160, 150, 0, 50);
        g.obstacles.add(a);
        // Launched from (160, 400) at angle 0, straight up at the shape.
        l.launch(v(160, 400), 0, null);
        for (int i = 0; a.remaining == 50 && i < 50; i++) l.tick();
        double r = a.remaining;
        l.tick();
        // The following tick takes exactly 0.2 and leaves fillAmount at 0.2.
        assertEquals(r - 0.2, a.remaining, 1e-9);
        assertEquals(0.2, a.fillAmount, 1e-9);

        l.countdown = 0;
        l.reset();
        g.obstacles.clear();
        SegmentedObstacle b = so(160, 100, 0, 50);
        Flyer p = prism(160, 250);
        g.obstacles.add(b);
        g.flyers.add(p);
        l.launch(v(160, 400), 0, null);
        for (int i = 0; b.remaining == 50 && i < 50; i++) l.tick();
        // The shot stopped at the prism, so b is struck only by the split rays.
        assertTrue(p.isDead() && l.flyerHit);
        int n = rayHits(l, b);
        r = b.remaining;
        l.tick();
        assertTrue(n > 0);
        // Each ray on b takes 0.1; with n = 3 rays, 0.3 goes in one tick.
        assertEquals(r - 0.1 * n, b.remaining, 1e-9);
        // Setting remaining to 0.95 plus the rays' share leaves 0.95 after the next tick, below 1,
        // so b breaks.
        b.remaining = 0.95 + 0.1 * rayHits(l, b);
        l.tick();
        assertFalse(g.obstacles.contains(b));
        Ripple ripple = RippleManager.ripples.get(0);
        assertEquals((int) b.cx, ripple.centerX);
        assertEquals((int) b.cy, ripple.centerY);
        assertTrue(played(R.raw.destroy));
        SegmentedObstacle c = so(0, 0, 0, 50);
        c.remaining = 1.1;
        // With 1.1 left, hit(1) does not break the shape and hit(0) does; read with the test's
        // name, that is 1.1 - 0.1 = 1.0 against 1.1 - 0.2 = 0.9.
        assertFalse(c.hit(1));
        assertTrue(c.hit(0));

        // the barriers of WALLS take the shot and are never damaged
        l.countdown = 0;
        l.reset();
        g.spawnWalls();
        double hp = g.walls.get(0).remaining;
        // Fired at π/2, sideways from straight up, so the shot meets a barrier within 40 ticks.
        l.launch(v(160, 300), Math.PI / 2, null);
        for (int i = 0; i < 40; i++) l.tick();
        assertTrue(played(R.raw.hit_barrier));
        for (SegmentedObstacle w : g.walls) {
            assertTrue(g.obstacles.contains(w));
            assertEquals(hp, w.remaining, 0);
        }
    }

    @Test
    public void regrowthClimbsHalfAFrameToTenMoreOrTheStart() {
        create();
        g = FullscreenActivity.gameView;
        // top asks for 500 but starts capped at the time limit of spriteGrid[1][0] less 30.
        Pointer p = new Pointer(v(50, 100), 0, 1, 0, 50), top = new Pointer(v(160, 100), 0, 1, 0, 500);
        Bonus b = new Bonus(v(270, 100), 0, 1, 0, 40);
        double limit = FullscreenActivity.spriteGrid[1][0].getTimeLimit() - 30;
        assertEquals(limit, top.remaining, 0);
        p.remaining = 35;
        top.remaining = limit - 5;
        b.remaining = 22;
        g.obstacles.add(p);
        g.obstacles.add(top);
        g.obstacles.add(b);
        // The round is prepared and a final fall pass run, as between rounds, before growth frames
        // are stepped.
        g.prepareNextRound();
        g.stepPhysics(true);
        for (int f = 1; f <= 40; f++) {
            g.growObstacles();
            // The Pointer climbs 0.5 a frame and reaches 45 on frame 20; the Bonus reaches its
            // start of 40 on frame 36.
            assertEquals(Math.min(35 + 0.5 * f, 45), p.remaining, 1e-9);
            assertEquals(Math.min(22 + 0.5 * f, 40), b.remaining, 1e-9);
            assertTrue(top.remaining <= limit);
        }
        assertEquals(limit, top.remaining, 0);
        assertTrue(g.growingObstacles.isEmpty());
    }

    @Test
    public void aSaveFromAnotherScreenSizeLoadsRescaled() throws Exception {
        create();
        Pointer p = new Pointer(v(100, 80), 0.5, 1, 0, 50);
        p.remaining = 35;
        p.onFrame();
        Bonus b = new Bonus(v(200, 160), 0, 1, 2, 40);
        b.remaining = 22;
        SegmentedObstacle s = so(60, 240, 3, 30);
        Flyer f = prism(250, 300);
        try (ObjectOutputStream o = new ObjectOutputStream(activity.openFileOutput("save9", Context.MODE_PRIVATE))) {
            // Written in save order: scale and density each doubled, then 1 and tick 7, then 1, 2
            // and 3, the last coming back as the aim cooldown, then the four bodies.
            for (Object x : new Object[]{GameConfig.getScale() * 2, GameConfig.getDensity() * 2, 1, 7, 1, 2, 3, s, p, b, f})
                o.writeObject(x);
        }
        create();
        GameView w = FullscreenActivity.gameView;
        assertEquals(3, w.obstacles.size());
        Body[] was = {s, p, b, f}, is = {w.obstacles.get(0), w.obstacles.get(1), w.obstacles.get(2), w.flyers.get(0)};
        for (int i = 0; i < 4; i++) {
            assertSame(was[i].getClass(), is[i].getClass());
            // With the doubled scale, a shape saved at (60, 240) loads at (30, 120).
            assertEquals(was[i].cx / 2, is[i].cx, 0.01);
            assertEquals(was[i].cy / 2, is[i].cy, 0.01);
            assertEquals(was[i].column, is[i].column);
        }
        // The Pointer saved at 35 gets a target of 45, ten more; the Bonus's target and start are
        // its 40.
        assertEquals(45, ((Pointer) is[1]).target, 0);
        assertEquals(40, ((Bonus) is[2]).target, 0);
        assertEquals(40, ((Bonus) is[2]).startRemaining, 0);
        assertEquals(7, SpawnGenerator.getTick());
        assertEquals(3, GameConfig.getAimCooldown());
    }
}
