package welrerel.game.com.welrerel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * The statics run the pause, the Privacy button and the tutorial's end control. An instance
 * throws the sparks that fly where the beams end on something.
 */
public class Hud {
    static final int LIFE = 12;  // frames a spark lives
    static final int MAX = 300;  // sparks alive at most

    Point screen;
    ArrayList<float[]> sparks = new ArrayList<>();  // each x, y, dx, dy, age
    Random random = new Random();

    public Hud(Point screen) {
        this.screen = screen;
    }

    // The HUD strip's pause button: stops the game loop or wakes it again
    static void togglePause() {
        GameConfig.paused = !GameConfig.paused;
        GameConfig.active = GameConfig.paused;
        Spawner.pausedMark.setVisibility(GameConfig.paused ? View.VISIBLE : View.GONE);
        if (!GameConfig.paused) {
            synchronized (GameConfig.monitor) {
                GameConfig.monitor.notifyAll();
            }
        }
    }

    // Consent applies where the user is: the settings offer the consent form
    static void init() {
        Spawner.privacy.setVisibility(View.VISIBLE);
    }

    // While a tutorial is played: Skip before its last stage, Finish after it
    static void refresh() {
        TutorialOverlay tutorial = FullscreenActivity.gameView.tutorial;
        boolean show = tutorial != null && !GameConfig.inputLocked;
        Spawner.endTutorial.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            Spawner.endTutorial.setText(tutorial.stage < 6 ? "Skip" : "Finish");
        }
    }

    // Moves the sparks on and drops the old ones
    public void update() {
        for (int i = sparks.size() - 1; i >= 0; i--) {
            float[] s = sparks.get(i);
            s[0] += s[2];
            s[1] += s[3];
            if (++s[4] > LIFE) {
                sparks.remove(i);
            }
        }
    }

    // Throws sparks where a beam bounced off an obstacle and where a stopped channel ends
    public void update(Launcher physics) {
        for (int c = 0; c < physics.beams.length; c++) {
            ArrayList<Beam> channel = physics.beams[c];
            for (int i = 0; i < channel.size(); i++) {
                Beam beam = channel.get(i);
                if (beam.getHitObject() != null || (!physics.active[c] && i == channel.size() - 1)) {
                    throwSparks(beam.getEnd());
                }
            }
        }
    }

    private void throwSparks(Vec2 at) {
        // A channel stops a little past the screen's edge: its sparks start on the edge
        float x = Math.max(0, Math.min(screen.x, (float) at.x));
        float y = Math.max(0, Math.min(screen.y, (float) at.y));
        for (int n = 0; n < 2 && sparks.size() < MAX; n++) {
            double angle = random.nextDouble() * Math.PI * 2;
            float speed = GameConfig.getDensityF() * (0.1f + random.nextFloat() * 0.2f);
            sparks.add(new float[]{x, y, (float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed, 0});
        }
    }

    // Each spark a short streak that fades with age; the paint is left as it came
    public void draw(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        float width = paint.getStrokeWidth();
        paint.setStrokeWidth(GameConfig.getDensityF() * 0.08f);
        for (float[] s : sparks) {
            paint.setColor(Color.argb((int) (255 * (1 - s[4] / (LIFE + 1))), 255, 230, 150));
            canvas.drawLine(s[0], s[1], s[0] - s[2], s[1] - s[3], paint);
        }
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }
}
