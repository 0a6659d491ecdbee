/*
 * Tests of aiming, firing and the rules of the shot, run on a game begun by start. With the loop
 * running, tests act through touch and tapHud and wait with waitFor, reading shared state under
 * GameConfig.lock. With the loop idle, they step the shot through p.tick and GameView methods by
 * hand. g.launcher aims and holds the preview, while p, the view's physics launcher, carries the
 * fired shot. Sounds are checked through Robolectric's ShadowSoundPool and the ring's private
 * sweep through reflection, and GameConfig's cooldowns and the save9 file persist across calls
 * within a test.
 */
package welrerel.game.com.welrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.fva.raybreaker.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Aiming, the cannon, the shot, prisms, power-ups, sparks, sound and saving (screen 320x470). */
public class ShotTest extends GameHarness {
    static final int MOVE = MotionEvent.ACTION_MOVE, CX = 160, CY = 423; // the cannon's centre
    /**
     * The last check of the sound test expects none of these to play once sound is off.
     */
    static final int[] SOUNDS = {R.raw.hit, R.raw.hit_barrier, R.raw.spark, R.raw.destroy, R.raw.prism,
            R.raw.cannon, R.raw.clang, R.raw.rail, R.raw.game_over};
    GameView g;
    /**
     * Carries the fired shot, apart from g.launcher, which aims and draws the preview.
     */
    Launcher p;

    // A new game, its first round fallen (with the loop) and the field emptied
    void start(boolean loop) {
        create();
        activity.normalGame(null);
        g = FullscreenActivity.gameView;
        p = g.physics;
        if (loop) {
            // Only with the loop is the activity resumed and made visible; otherwise each step is
            // driven by the test.
            controller.resume().visible();
            idle();
            waitFor("the first round", () -> g.ring.isEnabled());
        }
        // Emptied under the lock so a running loop never reads the lists mid-change, leaving each
        // test to place its own bodies.
        synchronized (GameConfig.lock) {
            g.obstacles.clear();
            g.flyers.clear();
        }
    }

    // An octagon (flat bottom edge at angle 0), 55 px wide
    SegmentedObstacle shape(double x, double y, double angle, double remaining) {
        // Added under the lock for the same reason; the column is fixed at 1.
        synchronized (GameConfig.lock) {
            SegmentedObstacle s = new SegmentedObstacle(new Vec2(x, y), angle, 1, 1, remaining);
            g.obstacles.add(s);
            return s;
        }
    }

    Flyer prism(double x, double y) {
        synchronized (GameConfig.lock) {
            Flyer f = new Flyer(new Vec2(x, y), 0, 0, 0);
            g.flyers.add(f);
            return f;
        }
    }

    ShadowSoundPool pool() {
        return Shadow.extract(FullscreenActivity.audio.soundPool);
    }

    boolean played(int sound) {
        synchronized (GameConfig.lock) {
            return pool().wasResourcePlayed(sound);
        }
    }

    static Beam last(ArrayList<Beam> beams) {
        return beams.get(beams.size() - 1);
    }

    static double norm(double a) {
        // Brings an angle into [0, 2π): Java's % keeps the sign of its left side, so adding 2π and
        // taking % again fixes negatives, for example -π/4 becomes 7π/4.
        return (a % (2 * Math.PI) + 2 * Math.PI) % (2 * Math.PI);
    }

    float sweep() {
        // The ring keeps its sweep private, so it is read by reflection.
        return ReflectionHelpers.getField(g.ring, "sweepAngle");
    }

    void tickUntil(BooleanSupplier done) {
        // The condition is checked before each tick, so one already true costs no tick, and
        // passing 500 ticks fails the test instead of looping forever.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("shot ticks", i < 500);
            p.tick();
        }
    }

    // The preview's first beam ends on the shape's bottom edge, on the line from the cannon to (180, 300)
    boolean previewOn(SegmentedObstacle s) {
        Vec2 e = g.launcher.preview.beams[0].get(0).getEnd();
        // From (160, 423) toward (180, 300), x moves 20 for every 123 up, so the end must satisfy
        // x = 160 + (423 - y) · 20 / 123 and lie on the shape's bottom edge.
        return Math.abs(e.y - s.maxY) < 1e-6 && Math.abs(e.x - (CX + (CY - e.y) * 20 / 123.0)) < 1e-6;
    }

    @Test
    public void dragAboveTheBandAimsThePreviewWhichFollowsFallingShapes() {
        start(true);
        SegmentedObstacle s = shape(205, 150, 0, 30);
        touch(g, MOVE, 180, 300);
        // The loop redraws the preview, so the test waits for it rather than checking at once.
        waitFor("the preview on the shape", () -> previewOn(s));
        synchronized (GameConfig.lock) {
            assertEquals(180, g.launcher.aimX);
            assertEquals(300, g.launcher.aimY);
            assertEquals(1, g.launcher.preview.beams[0].size());
            Beam b = g.launcher.preview.beams[0].get(0);
            assertEquals(CX, b.getOrigin().x, 1e-9);
            assertEquals(CY, b.getOrigin().y, 1e-9);
            // Nine fall passes are run by hand, after which the shape's bottom is past 200 and the
            // preview must follow it down.
            for (int i = 0; i < 9; i++) g.stepPhysics(false);
        }
        waitFor("the preview on the fallen shape", () -> s.maxY > 200 && previewOn(s));
    }

    @Test
    public void dragInTheBandMovesTheCannonAndTicksPerRailSegment() {
        start(false);
        touch(g, MOVE, 100, 420); // rail segment 100 / 22 = 4; the first drag after aiming never ticks
        touch(g, MOVE, 109, 420); // still segment 4
        assertEquals(109, g.ring.getX());
        // The angle runs from the cannon at x 109 toward (160, 217): 51 across and 206 up.
        assertEquals(Math.atan2(CX - 109, CY - 217), g.launchAngle, 1e-9); // the shot now leaves from there
        assertFalse(played(R.raw.rail));
        touch(g, MOVE, 111, 420); // segment 5
        // Crossing from segment 4 into 5 plays the rail sound.
        assertTrue(played(R.raw.rail));
        touch(g, MOVE, 11, 420); // within a margin of either side
        touch(g, MOVE, 309, 420);
        activity.settings(null); // a panel shows
        touch(g, MOVE, 200, 420);
        touch(g, MOVE, 200, 300);
        // Neither the edge drags nor those made while the panel showed moved the cannon from 111
        // or the aim from x 160.
        assertEquals(111, g.ring.getX());
        assertEquals(CX, g.launcher.aimX);
    }

    @Test
    public void fireGrowsTheShotOverItsCountdownThenTheRoundAdvances() {
        start(true);
        SegmentedObstacle hit = shape(CX, 150, 0, 20), side = shape(40, 100, 0, 30);
        int tick, aim, walls, boost;
        double y = side.maxY;
        synchronized (GameConfig.lock) {
            tick = SpawnGenerator.getTick();
            aim = GameConfig.getAimCooldown();
            walls = GameConfig.getWallsCooldown();
            boost = GameConfig.getBoostCooldown();
            tapHud(CX);
            assertTrue(g.launched && FullscreenActivity.audio.cannonPlaying);
            // The fired shot begins with 200 ticks on its countdown and the cannon sound running.
            assertEquals(200, p.countdown);
        }
        waitFor("the shot on the shape", () -> hit.remaining < 20);
        synchronized (GameConfig.lock) {
            Beam b = p.beams[0].get(0);
            assertEquals(CY, b.getOrigin().y, 1e-9);
            assertEquals(hit.maxY, b.getEnd().y, 1e-6);
            // The ring sweeps 360 degrees over the 200 ticks, so at countdown 150 it shows 90.
            assertEquals(360 - 360f * p.countdown / 200, sweep(), 1e-3);
        }
        waitFor("the shape destroyed", () -> !g.obstacles.contains(hit));
        waitFor("the round over", () -> !g.launched);
        synchronized (GameConfig.lock) {
            assertEquals(tick + 1, SpawnGenerator.getTick());
            // The HUD shows the new tick as text beginning with tick + 1 and @.
            assertTrue(hudTexts().stream().anyMatch(t -> t.startsWith(tick + 1 + "@")));
            assertEquals(aim - 1, GameConfig.getAimCooldown());
            assertEquals(walls - 1, GameConfig.getWallsCooldown());
            assertEquals(boost - 1, GameConfig.getBoostCooldown());
            // 1023 is 1 + 2 + … + 512, ten doubling passes of 0.003 times density each.
            assertEquals(y + 1023 * 0.003 * GameConfig.getDensity(), side.maxY, 1e-6); // ten passes, each twice the last
            assertTrue(g.obstacles.size() > 1); // a new wave
            assertFalse(FullscreenActivity.audio.cannonPlaying);
        }
    }

    @Test
    public void aShotMeetingAPrismSplitsIntoSevenColouredRays() {
        start(true);
        Flyer f = prism(CX, 150);
        tapHud(CX);
        // The wait ends once the prism has been struck and the last channel has begun.
        waitFor("the split", () -> p.flyerHit && p.beams[7].size() > 0);
        synchronized (GameConfig.lock) {
            assertTrue(f.isDead());
            Vec2 at = last(p.beams[0]).getEnd();
            // Each of channels 1 to 7 starts where the shot's last beam ends, and no two share a
            // colour.
            for (int c = 1; c < 8; c++) {
                assertEquals(at.x, p.beams[c].get(0).getOrigin().x, 1e-3);
                assertEquals(at.y, p.beams[c].get(0).getOrigin().y, 1e-3);
                for (int d = 0; d < c; d++) assertNotEquals(p.colors[d], p.colors[c]);
            }
        }
    }

    @Test
    public void powerUpsActOnlyWhenCooledThenShowTheirCooldown() {
        start(false); // a new game starts them cooling
        // Aiming at (300, 408) points the preview right, toward where the WALLS barrier later ends
        // it.
        touch(g, MOVE, 300, 408);
        float[] at = {GameConfig.itemOneCenter, GameConfig.itemTwoCenter, GameConfig.itemThreeCenter};
        ArrayList<Beam> preview = g.launcher.preview.beams[0];
        // Taps on all three items while they cool must change nothing.
        for (float x : at) tapHud(x);
        assertEquals(1, preview.size());
        assertEquals(0, g.walls.size());
        assertEquals(0, p.speed, 0);
        GameConfig.setAimCooldown(0);
        GameConfig.setWallsCooldown(0);
        GameConfig.setBoostCooldown(0);
        tapHud(at[1]); // WALLS: the preview now ends on the right one
        assertEquals(2, g.walls.size());
        // The preview now ends density/4 short of the right edge at 320.
        assertEquals(320 - GameConfig.getDensity() / 4, preview.get(0).getEnd().x, 1e-6);
        tapHud(at[0]); // AIM: the next 10 reflections
        assertEquals(11, preview.size());
        tapHud(at[2]); // BOOST
        List<String> texts = hudTexts();
        // After use each item shows its cooldown as count@x at its rounded centre: 7 for AIM, 6
        // for WALLS, 5 for BOOST.
        for (int i = 0; i < 3; i++) assertTrue(texts.contains((7 - i) + "@" + Math.round(at[i])));
        tapHud(CX);
        // BOOST doubles the next shot's countdown from 200 to 400.
        assertEquals(400, p.countdown);
    }

    @Test
    public void sparksFlyWhereBeamsEndOnlyWhileParticlesAreOn() {
        start(true);
        activity.particles(null); // off
        SegmentedObstacle s = shape(CX, 150, 0, 30);
        tapHud(CX);
        // Below 160, 40 ticks of the shot have run with particles off, and no spark may exist.
        waitFor("the shot on the shape", () -> p.countdown < 160);
        synchronized (GameConfig.lock) {
            assertTrue(g.hud.sparks.isEmpty());
        }
        activity.particles(null); // on
        // Once particles are back on, sparks must appear within 50 px of where the shot meets the
        // shape's bottom.
        waitFor("sparks at the shape", () -> g.hud.sparks.stream().anyMatch(k -> Math.hypot(k[0] - CX, k[1] - s.maxY) < 50));
    }

    @Test
    public void eachShotSavesTheGameToContinueAfterTheAppCloses() {
        start(true);
        File save = new File(activity.getFilesDir(), "save9");
        // No save exists before the first shot.
        assertFalse(save.exists());
        shape(40, 100, 0, 30);
        tapHud(CX);
        waitFor("the save", () -> !g.launched && save.exists());
        int tick, n;
        float y;
        synchronized (GameConfig.lock) {
            tick = SpawnGenerator.getTick();
            n = g.obstacles.size();
            y = g.obstacles.get(0).cy;
        }
        // The activity is torn down fully and the tick zeroed, so the values checked after create
        // can only come from the save.
        controller.pause().stop().destroy();
        SpawnGenerator.setTick(0);
        create();
        assertEquals(tick, SpawnGenerator.getTick());
        assertEquals(n, FullscreenActivity.gameView.obstacles.size());
        assertEquals(y, FullscreenActivity.gameView.obstacles.get(0).cy, 1e-3);
        assertTrue(shown(activity.findViewById(R.id.continueButton)));
    }

    @Test
    public void soundsPlayThroughTheShotAndNoneWithSoundOff() {
        start(true);
        // From (160, 423) to (300, 283) is 140 across and 140 up.
        touch(g, MOVE, 300, 283); // 45 degrees to the right
        // Round 0 plays with sound on and round 1 with it off; clearing the pool at each round's
        // start leaves only round 1's plays for the final check.
        for (int round = 0; round < 2; round++) {
            synchronized (GameConfig.lock) {
                GameConfig.setWallsCooldown(0);
                pool().clearPlayed();
            }
            // WALLS is armed again each round so the shot has a barrier to hit.
            tapHud(GameConfig.itemTwoCenter);
            // A shape with 1.5 left on the 45 degree path breaks during the shot.
            SegmentedObstacle s = shape(230, 353, 0, 1.5);
            boolean on = round == 0;
            tapHud(CX);
            waitFor("the shot past the shape", () -> !g.obstacles.contains(s) && (!on || played(R.raw.hit_barrier)));
            if (on) {
                synchronized (GameConfig.lock) {
                    // The cannon sound is played with loop -1, which repeats it until stopped.
                    assertEquals(-1, pool().getResourcePlaybacks(R.raw.cannon).get(0).loop);
                    for (int sound : new int[]{R.raw.hit, R.raw.spark, R.raw.destroy, R.raw.hit_barrier}) {
                        assertTrue(played(sound));
                    }
                    pool().clearPlayed();
                }
                // Pausing and resuming mid-shot starts the cannon sound again.
                controller.pause();
                controller.resume();
                assertTrue(played(R.raw.cannon)); // back on resume, the shot still in flight
            }
            waitFor("the round over", () -> !g.launched);
            if (on) {
                // The round's end plays the clang before sound is switched off.
                assertTrue(played(R.raw.clang));
                activity.sound(null); // off
            }
        }
        for (int sound : SOUNDS) assertFalse(played(sound));
    }

    @Test
    public void aShapeFallingPastTheLineNearTheBottomEndsTheGame() {
        start(true);
        shape(40, 374, 0, 30); // lowest point 400, the line 435 - 1.88 margins = 412.4
        tapHud(CX);
        waitFor("the game over", () -> GameConfig.gameOver && !g.launched);
        assertTrue(played(R.raw.game_over));
        idle();
        assertTrue(shown(activity.findViewById(R.id.gameOverPanel)));
    }

    // Rules

    @Test
    public void onlyTheFinalFallPassEndsTheGameAndOnlyPastTheLine() {
        start(false);
        // The line is 435 less two margins of 12 · 0.94: 435 - 22.56 = 412.44.
        double line = 435 - 12 * 2 * 0.94;
        SegmentedObstacle s = shape(40, 300, 0, 30);
        // The shape's bottom is placed 1 px above the line.
        s.translateY(line - 1 - s.maxY);
        g.acceleration = 0;
        // Above the line, the final pass does not end the game but marks the shape outlined.
        assertFalse(g.stepPhysics(true));
        assertTrue(s.hasOutline); // within a fall step of the line
        // Two px lower, the bottom is 1 px past the line: a non-final pass still returns false and
        // only the final one returns true.
        s.translateY(2);
        assertFalse(g.stepPhysics(false));
        assertTrue(g.stepPhysics(true));
    }

    void bounce(int x, int y, double expected) {
        // Each call starts a fresh round, aims, and adds one reflection so both preview and shot
        // have a second beam to compare.
        g.resetRound();
        touch(g, MOVE, x, y);
        g.launcher.addAmmo(1);
        assertEquals(expected, norm(g.launcher.preview.beams[0].get(1).getAngle()), 1e-9);
        g.launch();
        tickUntil(() -> p.beams[0].size() > 1);
        assertEquals(expected, norm(p.beams[0].get(1).getAngle()), 1e-9);
    }

    @Test
    public void shotAndPreviewReflectAsInAMirror() {
        start(false);
        g.spawnWalls();
        bounce(300, 283, 7 * Math.PI / 4); // a barrier mirrors 45 degrees
        g.obstacles.clear();
        shape(CX, 150, 0.3, 30);
        // Aimed straight up at angle 0 against an edge turned 0.3, the beam comes back at π + 2 ·
        // 0.3.
        bounce(CX, 300, Math.PI + 0.6); // from below, off an edge turned by 0.3
    }

    @Test
    public void thePreviewShowsOneBounceOrThisTurnTenMore() {
        start(false);
        g.spawnWalls();
        touch(g, MOVE, 300, 408);
        ArrayList<Beam> preview = g.launcher.preview.beams[0];
        // One beam before any extra reflection is added.
        assertEquals(1, preview.size());
        g.launcher.addAmmo(10);
        assertEquals(11, preview.size());
        // Advancing the turn and updating the launcher drops this turn's extra reflections.
        g.advanceTurn(false);
        g.launcher.update();
        assertEquals(1, preview.size());
        // Clearing obstacles also removes the barriers, which sit in that list, so added
        // reflections have nothing to meet.
        g.obstacles.clear();
        g.launcher.addAmmo(10); // nothing to reflect off
        assertEquals(1, preview.size());
    }

    @Test
    public void aPrismSplitsOnlyTheShotIntoAnEvenFanAndGoesWhenTheShotEnds() {
        start(false);
        // f at y 350 is met first; other at 200 lies above it on the same line.
        Flyer f = prism(CX, 350), other = prism(CX, 200);
        ReflectiveRay preview = g.launcher.preview;
        g.launcher.addAmmo(1);
        // The preview marks the prism hit before any shot is fired.
        assertTrue(preview.flyerHit);
        g.launch();
        tickUntil(() -> p.flyerHit);
        Vec2 end = last(p.beams[0]).getEnd();
        for (int c = 1; c < 8; c++) { // one split, where the shot ends
            assertEquals(1, p.beams[c].size());
            assertEquals(end.y, p.beams[c].get(0).getOrigin().y, 1e-3);
        }
        for (int i = 0; i < 20; i++) p.tick();
        assertEquals(end.y, last(p.beams[0]).getEnd().y, 0); // the shot stops at the prism
        assertFalse(other.isDead()); // the rays pass other prisms
        assertTrue(last(p.beams[4]).getEnd().y < other.minY);
        // step is the spacing between neighbouring channels, taken with the second argument 1.
        double step = p.getChannelAngle(2, 1) - p.getChannelAngle(1, 1);
        assertTrue(step > 0);
        for (int c = 1; c < 8; c++) {
            // The fan is even and centred: channel 4 sits at 1, with channels 1 and 7 three steps
            // either side; shot and preview start their first beams at the channel angles taken
            // with 0.
            assertEquals(1 + (c - 4) * step, p.getChannelAngle(c, 1), 1e-9);
            assertEquals(p.getChannelAngle(c, 0), p.beams[c].get(0).getAngle(), 1e-9);
            assertEquals(p.getChannelAngle(c, 0), preview.beams[c].get(0).getAngle(), 1e-9);
        }
        // Resetting the launcher after the shot removes only the struck prism.
        p.reset();
        assertFalse(g.flyers.contains(f));
        assertTrue(g.flyers.contains(other));
    }

    @Test
    public void aDestroyedShapeCutsTheBeamsThatMetItBack() {
        start(false);
        g.spawnWalls();
        // Turned 0.3, the shape sends the shot on to the left barrier, and 4.5 left lets it last
        // until the shot has three beams.
        SegmentedObstacle a = shape(CX, 150, 0.3, 4.5);
        g.launch();
        tickUntil(() -> p.beams[0].size() == 3); // off the shape, then off the left barrier
        tickUntil(() -> !g.obstacles.contains(a));
        // Once the shape breaks, channel 0 is cut back to its first beam, which no longer names a
        // hit object, and a ripple is added.
        assertEquals(1, p.beams[0].size());
        assertNull(p.beams[0].get(0).getHitObject());
        assertFalse(RippleManager.ripples.isEmpty());
        // That beam then grows on past where the shape's top was.
        tickUntil(() -> p.beams[0].get(0).getEnd().y < a.minY); // on through where it was
        g.resetRound();
        g.obstacles.clear();
        prism(CX, 350);
        SegmentedObstacle c = shape(CX, 100, 0, 1.5); // on the middle ray only
        g.launch();
        tickUntil(() -> p.beams[4].size() > 1);
        tickUntil(() -> !g.obstacles.contains(c));
        assertTrue(p.flyerHit);
        // Breaking the shape cuts channel 4 back to one beam while the other channels, and the
        // split, remain.
        assertEquals(1, p.beams[4].size());
        assertNull(p.beams[4].get(0).getHitObject());
        assertFalse(p.beams[3].isEmpty()); // the split stands
    }

    @Test
    public void countdownRingBoostAndCooldowns() {
        start(false);
        for (int boost = 0; boost < 2; boost++) {
            // Each pass starts a new round and sets speed 0, then 1, before launching.
            g.resetRound();
            p.setSpeed(boost);
            g.launch();
            p.tick();
            // 360 - 360 · 199/200 = 1.8 degrees after one tick.
            assertEquals(1.8f, sweep(), 1e-3); // 199 of 200 left, of the boost's extra 200 when highlighted
            assertEquals(boost == 1, g.ring.highlighted);
            int n = 1;
            // tick returns true on the shot's last tick, and n starts at 1 for the tick already
            // taken, so it counts all 200, or 400 when boosted.
            do n++; while (!p.tick());
            assertEquals(200 * (1 + boost), n);
        }
        g.resetRound();
        g.launch();
        assertEquals(200, p.countdown); // the boost was for one shot
        GameConfig.setAimCooldown(1);
        GameConfig.setBoostCooldown(2);
        // Two timer ticks take aim from 1 to 0 and boost from 2 to 0, so aim stays at 0 rather
        // than going below.
        GameConfig.tickTimers();
        GameConfig.tickTimers();
        assertEquals(0, GameConfig.getAimCooldown());
        assertEquals(0, GameConfig.getBoostCooldown());
        assertEquals(4, GameConfig.getWallsCooldown()); // a new game: 6, less the two turns
    }
}
