/*
 * Robolectric tests of the panels laid over the game (menu, tutorial, settings, backgrounds, game
 * over), the pause button and the back key. They drive the activity through clicks, HUD taps and
 * touch events. They then check which panel shows, the GameConfig flags, the game view and the
 * stored preferences. Most tests begin with start, which sets whether the tutorial counts as
 * played and whether the game loop runs; while the loop runs, game state is read and touched under
 * GameConfig.lock.
 */
package welrerel.game.com.welrerel;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fva.raybreaker.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

public class ScreensTest extends GameHarness {
    /**
     * The five panels Spawner swaps; panel() relies on at most one of them showing.
     */
    static final int[] PANELS = {R.id.menuPanel, R.id.tutorialPanel, R.id.settingsPanel, R.id.backgroundsPanel, R.id.gameOverPanel};
    GameView g;

    private void start(boolean tutorialPlayed, boolean loop) {
        prefs().edit().putBoolean("playedTutorial", tutorialPlayed).commit();
        // launch() resumes the activity and so starts the game loop; create() leaves the loop off,
        // so game state changes only on the test thread.
        if (loop) launch(); else create();
        g = FullscreenActivity.gameView;
    }

    private View v(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void click(int id) {
        v(id).performClick();
        idle();
    }

    // Clicks the button with this label on a panel that shows
    private void press(int panel, String label) {
        // Only direct children are searched and the label must match exactly, so a button nested
        // deeper or labelled differently fails the test.
        ViewGroup p = (ViewGroup) v(panel);
        assertTrue(label, shown(p));
        for (int i = 0; i < p.getChildCount(); i++) {
            View c = p.getChildAt(i);
            if (c instanceof TextView && ((TextView) c).getText().toString().equals(label)) {
                c.performClick();
                idle();
                return;
            }
        }
        fail(label);
    }

    // The one panel that shows, or 0
    private int panel() {
        int showing = 0;
        for (int id : PANELS) {
            if (shown(v(id))) {
                // A second visible panel fails here, so the result is the single showing panel, or
                // 0 when none shows.
                assertEquals(0, showing);
                showing = id;
            }
        }
        return showing;
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private static float mid(int[] bounds) {
        // Midpoint of a start-end pair, e.g. bounds {100, 300} give 200.
        return (bounds[0] + bounds[1]) / 2f;
    }

    private static void tapPause() {
        tapHud(mid(FullscreenActivity.boardView.pauseBounds));
    }

    // Drags on the field; true when the aim followed
    private boolean aims(float x) {
        // A move at y 50 changes launchAngle only if the field took the touch, so false means
        // field input is locked.
        double before = g.launchAngle;
        touch(g, MotionEvent.ACTION_MOVE, x, 50);
        return g.launchAngle != before;
    }

    private File save() {
        return new File(activity.getFilesDir(), "save9");
    }

    @Test
    public void continueShowsOnlyForASavedGameAndTheMenuBlocksPlay() {
        // A first activity without the loop plays and saves, so the second one, launched with its
        // loop, finds a saved game to continue.
        start(true, false);
        press(R.id.menuPanel, "Play");
        int shapes = g.obstacles.size();
        g.saveGame();
        start(true, true);
        assertEquals(R.id.menuPanel, panel());
        assertTrue(shown(v(R.id.continueButton)));
        synchronized (GameConfig.lock) {
            assertFalse(aims(40));
        }
        tapPause();
        // The HUD strip is locked too while a panel shows, so the pause tap is ignored.
        assertFalse(GameConfig.paused);
        press(R.id.menuPanel, "Continue");
        assertEquals(0, panel());
        synchronized (GameConfig.lock) {
            assertEquals(shapes, g.obstacles.size());
            assertTrue(aims(40));
        }
    }

    @Test
    public void playAsksForTheTutorialUntilItWasPlayed() {
        start(false, false);
        press(R.id.menuPanel, "Play");
        assertEquals(R.id.tutorialPanel, panel());
        // Skip starts ordinary play: no tutorial, shapes on the field and both input flags
        // cleared.
        press(R.id.tutorialPanel, "Skip");
        assertEquals(0, panel());
        assertNull(g.tutorial);
        assertFalse(g.obstacles.isEmpty());
        assertFalse(GameConfig.active || GameConfig.inputLocked);
        prefs().edit().putBoolean("playedTutorial", true).commit();
        SpawnGenerator.setTick(30);
        back();
        press(R.id.menuPanel, "Play");
        assertEquals(0, panel());
        assertNull(g.tutorial);
        // Play reports tick 1 rather than 30, so it started a new game instead of resuming; with
        // the tutorial now played it no longer asks either.
        assertEquals(1, SpawnGenerator.getTick());
    }

    // Drags what a guide marks to its cross: the cannon along the rail, the reticle on the field
    private void drag(Grapple guide) {
        touch(g, MotionEvent.ACTION_MOVE, guide.getAnchor().x, guide.getAnchor().y);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tutorialPlayedAlongItsGuidesClearsEachStageInOneShotThenFinishStoresIt() {
        start(false, true);
        press(R.id.menuPanel, "Play");
        press(R.id.tutorialPanel, "Tutorial");
        assertEquals(0, panel());
        int[] shapes = {2, 1, 3, 5, 5, 3}, prisms = {0, 0, 1, 0, 1, 0};
        for (int s = 0; s < 6; s++) {
            // A final copy of s, since the lambda in the later waitFor cannot capture the changing
            // loop variable.
            int stage = s;
            waitFor("the shapes to drop in", () -> g.ring.isEnabled());
            synchronized (GameConfig.lock) {
                assertEquals(s, g.tutorial.stage);
                assertEquals(shapes[s], g.obstacles.size());
                assertEquals(prisms[s], g.flyers.size());
                // From stage 3 on, the hint marks a power-up on the HUD strip, which is tapped at
                // the hint's x.
                if (s >= 3) tapHud(g.tutorial.hintAnim.getAnchor().x); // the marked power-up
                // Two passes so a cannon guide and then a reticle guide can each be dragged; the
                // else-if takes only one per pass.
                for (int i = 0; i < 2; i++) { // each guide in the order it shows
                    if (g.tutorial.cannonAnim != null) drag(g.tutorial.cannonAnim);
                    else if (g.tutorial.reticleAnim != null) drag(g.tutorial.reticleAnim);
                }
                if (s == 5) { // free aim: a shot that clears its three shapes
                    touch(g, MotionEvent.ACTION_MOVE, 360, g.ring.getY());
                    touch(g, MotionEvent.ACTION_MOVE, 40, 300);
                }
                List<String> hud = hudTexts(); // the last text is the stage
                // The stage label is drawn as T followed by the 1-based stage, e.g. stage 0 shows
                // T1.
                assertTrue(hud.get(hud.size() - 1).startsWith("T" + (s + 1) + "@"));
                assertEquals("Skip", text(R.id.endTutorialButton));
                tapHud(mid(FullscreenActivity.boardView.fireBounds));
                assertTrue(g.launched);
            }
            // Each stage must be cleared by that one shot; otherwise it is built again and the
            // wait times out.
            waitFor("stage " + (s + 1) + " after one shot", () -> g.tutorial.stage == stage + 1);
        }
        // After the sixth stage the end button reads Finish, and clicking it stores the tutorial
        // as played and returns to the menu.
        assertEquals("Finish", text(R.id.endTutorialButton));
        click(R.id.endTutorialButton);
        assertTrue(prefs().getBoolean("playedTutorial", false));
        assertEquals(R.id.menuPanel, panel());
        assertFalse(shown(v(R.id.endTutorialButton)));
        assertNull(g.tutorial);
    }

    @Test
    public void aTutorialStageIsBuiltAgainUntilAllItsShapesAreGone() {
        start(false, false);
        activity.startTutorial(null);
        g.obstacles.clear();
        // All shapes are gone, so this round moves on to stage 1 and its single shape.
        g.prepareNextRound();
        SegmentedObstacle shape = g.obstacles.get(0);
        shape.remaining = 10;
        g.tutorial.stepIndex = 2; // cannon and reticle placed, the shot missed
        g.prepareNextRound();
        assertEquals(1, g.tutorial.stage);
        assertEquals(0, g.tutorial.stepIndex);
        assertEquals(1, g.obstacles.size());
        assertNotSame(shape, g.obstacles.get(0));
        assertEquals(50, g.obstacles.get(0).remaining, 0);
        g.obstacles.clear();
        g.prepareNextRound();
        // The first call advances to stage 2 with fresh shapes; the second finds them still there
        // and builds stage 2 again.
        g.prepareNextRound();
        assertEquals(2, g.tutorial.stage);
        assertEquals(3, g.obstacles.size());
        assertEquals(1, g.flyers.size());
        g.obstacles.clear();
        g.prepareNextRound();
        g.obstacles.clear();
        // Walls spawned before a stage ends are gone once the next stage is built.
        g.spawnWalls();
        g.prepareNextRound();
        assertEquals(4, g.tutorial.stage);
        assertTrue(g.walls.isEmpty());
    }

    @Test
    public void settingsSwitchSoundAndParticlesAndOfferThePrivacyForm() {
        controller = Robolectric.buildActivity(FullscreenActivity.class).create().start();
        activity = controller.get();
        // Built by hand without idling, so the privacy button can be seen hidden before the main
        // looper runs the work that shows it.
        assertFalse(shown(v(R.id.privacyButton)));
        idle();
        assertTrue(shown(v(R.id.privacyButton)));
        press(R.id.menuPanel, "Settings");
        assertEquals(R.id.settingsPanel, panel());
        click(R.id.Sound);
        click(R.id.particles);
        assertEquals("Sound Off", text(R.id.Sound));
        assertEquals("Particles Off", text(R.id.particles));
        assertFalse(prefs().getBoolean("sound", true) || prefs().getBoolean("particles", true));
        assertFalse(FullscreenActivity.audio.soundEnabled || GameConfig.particlesOn);
        click(R.id.Sound);
        click(R.id.particles);
        assertEquals("Sound On", text(R.id.Sound));
        assertEquals("Particles On", text(R.id.particles));
        assertTrue(prefs().getBoolean("sound", false) && prefs().getBoolean("particles", false));
        assertTrue(FullscreenActivity.audio.soundEnabled && GameConfig.particlesOn);
        Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.privacyButton);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press(R.id.settingsPanel, "Back");
        assertEquals(R.id.menuPanel, panel());
    }

    @Test
    public void backgroundsPreviewLockedOnesAndKeepAnUnlockedChoice() {
        start(true, false);
        ParticleBackground bg = g.background;
        press(R.id.menuPanel, "Backgrounds");
        assertEquals(R.id.backgroundsPanel, panel());
        assertEquals("Default (chosen)", text(R.id.defaultBackground));
        assertEquals("Night (locked)", text(R.id.nightBackground));
        assertEquals("Rainbow (locked)", text(R.id.rhineBackground));
        // A locked background can be previewed: the colour changes, but the label shows no choice.
        click(R.id.nightBackground);
        assertEquals(Color.rgb(0, 0, 20), bg.backgroundColor);
        assertEquals("Night (locked)", text(R.id.nightBackground));
        press(R.id.backgroundsPanel, "Back");
        assertEquals(R.id.menuPanel, panel());
        assertEquals(Color.rgb(20, 20, 20), bg.backgroundColor);
        assertEquals(0, prefs().getInt("selectedBg", -1));
        SpawnGenerator.setTick(49);
        // From tick 49 one round is enough to unlock Night, as the unlock test shows.
        g.prepareNextRound();
        press(R.id.menuPanel, "Backgrounds");
        click(R.id.nightBackground);
        assertEquals("Default", text(R.id.defaultBackground));
        assertEquals("Night (chosen)", text(R.id.nightBackground));
        back();
        assertEquals(R.id.menuPanel, panel());
        assertEquals(1, prefs().getInt("selectedBg", -1));
        start(true, false);
        assertEquals(1, g.background.selectedBg);
        assertEquals(Color.rgb(0, 0, 20), g.background.backgroundColor);
    }

    @Test
    public void backgroundsUnlockAtTicks50And200() {
        start(true, false);
        ParticleBackground bg = g.background;
        SpawnGenerator.setTick(48);
        g.prepareNextRound();
        assertFalse(bg.isNightUnlocked());
        // From 48 the first round leaves Night locked and the second unlocks it, the tick 50 of
        // the test's name; Rainbow follows the same way from 198 to 200.
        g.prepareNextRound();
        assertTrue(bg.isNightUnlocked());
        assertFalse(bg.isRhineUnlocked());
        SpawnGenerator.setTick(198);
        g.prepareNextRound();
        assertFalse(bg.isRhineUnlocked());
        g.prepareNextRound();
        assertTrue(bg.isRhineUnlocked());
        assertEquals(0, bg.selectedBg);
        ParticleBackground next = new ParticleBackground(activity);
        assertTrue(next.isNightUnlocked() && next.isRhineUnlocked());
    }

    @Test
    public void pauseStopsTheLoopAndLeavingWhilePausedDoesNotHang() {
        start(true, true);
        press(R.id.menuPanel, "Play");
        Thread loop = activity.gameThread;
        tapPause();
        assertTrue(GameConfig.paused);
        assertTrue(shown(v(R.id.pausedMark)));
        // Paused, the loop thread sits in WAITING; the unpause tap wakes it through notifyAll on
        // GameConfig.monitor.
        waitFor("the loop to stop", () -> loop.getState() == Thread.State.WAITING);
        tapPause();
        assertFalse(GameConfig.paused || shown(v(R.id.pausedMark)));
        waitFor("the loop to run", () -> loop.getState() != Thread.State.WAITING);
        tapPause();
        waitFor("the loop to stop", () -> loop.getState() == Thread.State.WAITING);
        controller.pause();
        assertFalse(loop.isAlive());
        controller.resume();
        idle();
        Thread again = activity.gameThread;
        // paused is still set, so the new loop stops at once until a tap wakes it.
        waitFor("the new loop to stop", () -> again.getState() == Thread.State.WAITING);
        tapPause();
        waitFor("the new loop to run", () -> again.getState() != Thread.State.WAITING);
    }

    @Test
    public void panelsLockFieldAndStripWhilePauseLocksOnlyTheField() {
        start(true, false);
        press(R.id.menuPanel, "Play");
        assertTrue(aims(40));
        tapPause();
        assertFalse(aims(60));
        back();
        // Over the menu the strip is locked, so neither this pause tap nor the fire tap registers.
        tapPause();
        tapHud(mid(FullscreenActivity.boardView.fireBounds));
        assertTrue(GameConfig.paused);
        assertFalse(g.launched || aims(80));
        press(R.id.menuPanel, "Continue");
        assertFalse(GameConfig.paused || shown(v(R.id.pausedMark)));
        assertTrue(aims(100));
    }

    @Test
    public void backLeadsToTheMenuAndIsIgnoredOverTheGameOverPanel() {
        start(true, false);
        back();
        assertEquals(R.id.menuPanel, panel());
        assertFalse(shown(v(R.id.continueButton)));
        press(R.id.menuPanel, "Backgrounds");
        back();
        press(R.id.menuPanel, "Settings");
        back();
        assertEquals(R.id.menuPanel, panel());
        assertFalse(shown(v(R.id.continueButton)));
        press(R.id.menuPanel, "Play");
        back();
        assertEquals(R.id.menuPanel, panel());
        assertTrue(shown(v(R.id.continueButton)));
        // Back from play shows Continue and leaves the loop flag and input lock set, so the game
        // stays held.
        assertTrue(GameConfig.active && GameConfig.inputLocked);
        g.gameOver();
        idle();
        back();
        assertEquals(R.id.gameOverPanel, panel());
    }

    @Test
    public void gameOverShowsTheNewBestAndEndsTheSavedGame() {
        start(true, true);
        press(R.id.menuPanel, "Play");
        back();
        press(R.id.menuPanel, "Continue");
        // Wait until the loop has saved the game and the ring is enabled, so a round is in play.
        waitFor("the game to be saved", () -> save().exists() && g.ring.isEnabled());
        synchronized (GameConfig.lock) {
            SpawnGenerator.setTick(8);
            // Moving every shape down by the screen height and disabling the ring lets the loop
            // find the game lost.
            for (SegmentedObstacle b : g.obstacles) b.translateY(g.screenSize.y);
            g.ring.setEnabled(false);
        }
        waitFor("the game-over panel", () -> shown(v(R.id.gameOverPanel)));
        // With tick 8 the score is 7, and it beats the unset best, so the panel shows the new-best
        // line.
        assertEquals("Score: 7", text(R.id.gameOverScore));
        assertEquals("Best: 7", text(R.id.gameOverBest));
        assertTrue(shown(v(R.id.newBest)));
        assertEquals(7, prefs().getInt("high_score", 0));
        assertFalse(save().exists());
        press(R.id.gameOverPanel, "Menu");
        assertEquals(R.id.menuPanel, panel());
        assertFalse(shown(v(R.id.continueButton)) || GameConfig.locked);
    }

    @Test
    public void theBestScoreIsStoredOnlyWhenBeaten() {
        start(true, false);
        prefs().edit().putInt("high_score", 10).commit();
        // Each case: tick, the score it gives and the best stored after, e.g. tick 11 gives 10,
        // which only ties 10 and stores nothing new.
        int[][] cases = {{11, 10, 10}, {6, 5, 10}, {12, 11, 11}};
        for (int[] c : cases) {
            SpawnGenerator.setTick(c[0]);
            g.gameOver();
            idle();
            assertEquals(R.id.gameOverPanel, panel());
            assertEquals("Score: " + c[1], text(R.id.gameOverScore));
            assertEquals("Best: " + c[2], text(R.id.gameOverBest));
            // Only a score above the stored best counts as new, so the tie at 10 shows no new-best
            // line.
            assertEquals(c[1] > 10, shown(v(R.id.newBest)));
            assertEquals(c[2], prefs().getInt("high_score", 0));
        }
        assertTrue(text(R.id.newBest).contains("10"));
    }
}
