package welrerel.game.com.welrerel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the tests: the game's statics back at their start values, the activity built as
 * the host builds it, and waits for the game loop thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    ActivityController<FullscreenActivity> controller;
    FullscreenActivity activity;

    @Before
    public void resetStatics() {
        GameConfig.paused = false;
        GameConfig.stopRequested = false;
        GameConfig.active = false;
        GameConfig.inputLocked = false;
        GameConfig.locked = false;
        GameConfig.enabled = true;
        GameConfig.particlesOn = true;
        GameConfig.gameOver = false;
        GameConfig.setLevel(1);
        GameConfig.setAimCooldown(0);
        GameConfig.setWallsCooldown(0);
        GameConfig.setBoostCooldown(0);
        GameLoopThread.cooldown = 0;
        SpawnGenerator.setTick(0);
        RippleManager.ripples.clear();
    }

    @After
    public void stopGame() {
        if (controller != null && activity.gameThread != null) {
            controller.pause();
        }
    }

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.fva.raybreaker.PREF_DEFAULT", Context.MODE_PRIVATE);
    }

    /** Creates and starts the activity; resume() then starts its game loop. */
    FullscreenActivity create() {
        controller = Robolectric.buildActivity(FullscreenActivity.class).create().start();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Creates, starts and resumes the activity, as a phone starts it. */
    FullscreenActivity launch() {
        create();
        controller.resume().visible();
        idle();
        return activity;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the game loop run until the condition holds (checked under the game's lock). */
    void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            synchronized (GameConfig.lock) {
                if (condition.getAsBoolean()) return;
            }
            SystemClock.sleep(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, false);
    }

    static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on the HUD strip at x, as GameView2 reads taps (on ACTION_UP). */
    static void tapHud(float x) {
        touch(FullscreenActivity.boardView, MotionEvent.ACTION_DOWN, x, 5);
        touch(FullscreenActivity.boardView, MotionEvent.ACTION_UP, x, 5);
    }

    // What the HUD strip writes, as "text@x"
    static List<String> hudTexts() {
        List<String> texts = new ArrayList<>();
        FullscreenActivity.boardView.draw(new Canvas(Bitmap.createBitmap(1440, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text + "@" + Math.round(x));
            }
        });
        return texts;
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
