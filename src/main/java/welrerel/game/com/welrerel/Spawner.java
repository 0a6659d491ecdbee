package welrerel.game.com.welrerel;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fva.raybreaker.R;

/**
 * Shows the panels of activity_fullscreen over the game, one at a time, and sets the input flags
 * of GameConfig: while a panel shows, neither the field nor the HUD strip takes input.
 */
public class Spawner {
    static View menu, continueButton, question, settings, backgrounds, gameOver, privacy, pausedMark;
    static TextView newBest, endTutorial, score, best, defaultBg, nightBg, rhineBg;

    public static void bind(Activity a) {
        menu = a.findViewById(R.id.menuPanel);
        continueButton = a.findViewById(R.id.continueButton);
        question = a.findViewById(R.id.tutorialPanel);
        settings = a.findViewById(R.id.settingsPanel);
        backgrounds = a.findViewById(R.id.backgroundsPanel);
        gameOver = a.findViewById(R.id.gameOverPanel);
        newBest = a.findViewById(R.id.newBest);
        privacy = a.findViewById(R.id.privacyButton);
        pausedMark = a.findViewById(R.id.pausedMark);
        endTutorial = a.findViewById(R.id.endTutorialButton);
        score = a.findViewById(R.id.gameOverScore);
        best = a.findViewById(R.id.gameOverBest);
        defaultBg = a.findViewById(R.id.defaultBackground);
        nightBg = a.findViewById(R.id.nightBackground);
        rhineBg = a.findViewById(R.id.rhineBackground);
    }

    // Shows the given panel and hides the others; null shows none and hands input back to play
    private static void show(View panel) {
        for (View p : new View[]{menu, question, settings, backgrounds, gameOver}) {
            p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
        }
        endTutorial.setVisibility(View.GONE);
        GameConfig.inputLocked = panel != null;
        GameConfig.active = panel != null || GameConfig.paused;
    }

    // No saved game: nothing to continue
    public static void reset() {
        continueButton.setVisibility(View.GONE);
    }

    public static void init() {
        show(menu);
    }

    public static void showHud() {
        show(null);
        if (GameConfig.paused) {
            Hud.togglePause();
        }
        Hud.refresh();
    }

    public static void continueGame() {
        showHud();
    }

    public static void showTutorial() {
        show(question);
    }

    public static void showSettings() {
        show(settings);
    }

    public static void hideSettings() {
        show(menu);
    }

    public static void showBackgrounds() {
        markBackgrounds(FullscreenActivity.gameView.background.selectedBg);
        show(backgrounds);
    }

    // Stores the choice; a locked background that was only previewed gives way to the stored one
    public static void hideBackgrounds() {
        FullscreenActivity.gameView.background.saveBackground();
        show(menu);
    }

    public static void selectDefaultBackground() {
        markBackgrounds(0);
    }

    public static void selectNightBackground() {
        markBackgrounds(1);
    }

    public static void selectRhineBackground() {
        markBackgrounds(2);
    }

    private static void markBackgrounds(int chosen) {
        ParticleBackground bg = FullscreenActivity.gameView.background;
        mark(defaultBg, "Default", false, chosen == 0);
        mark(nightBg, "Night", !bg.isNightUnlocked(), chosen == 1);
        mark(rhineBg, "Rainbow", !bg.isRhineUnlocked(), chosen == 2);
    }

    private static void mark(TextView button, String name, boolean locked, boolean chosen) {
        button.setText(name + (locked ? " (locked)" : "") + (chosen ? " (chosen)" : ""));
    }

    public static void finishTutorial() {
        show(menu);
    }

    // The game is over: nothing to continue
    public static void leaveGameOver() {
        GameConfig.locked = false;
        continueButton.setVisibility(View.GONE);
        show(menu);
    }

    // From a panel back to the menu; from play to the menu, where Continue goes back to the game
    public static void handleBack() {
        if (backgrounds.getVisibility() == View.VISIBLE) {
            hideBackgrounds();
        } else {
            if (!GameConfig.inputLocked) {
                continueButton.setVisibility(View.VISIBLE);
            }
            show(menu);
        }
    }

    // Game over with a new best score
    public static void showNewBest(int newScore, int oldBest) {
        showGameOver(newScore, newScore, "New best score! The old one was " + oldBest + ".");
    }

    public static void showScore(int newScore, int bestScore) {
        showGameOver(newScore, bestScore, null);
    }

    private static void showGameOver(int newScore, int bestScore, String record) {
        score.setText("Score: " + newScore);
        best.setText("Best: " + bestScore);
        newBest.setText(record);
        newBest.setVisibility(record != null ? View.VISIBLE : View.GONE);
        GameConfig.locked = true;
        show(gameOver);
    }
}
