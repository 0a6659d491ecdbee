package welrerel.game.com.welrerel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Random;

/**
 * An unlockable particle background class which stores the positions, ages, lifespans, and colors of each particle.
 */
public class ParticleBackground
{
    Activity activity;

    //If the particles should be drawn
    boolean active = false;

    Paint paint;
    int backgroundColor;

    //Arrays storing every particle's details
    int[] xs;
    int[] ys;
    /**
     * Per-particle arrays are all sized to count and indexed together. An age runs from 0 up to
     * twice the lifetime, then the particle is respawned.
     */
    short[] ages;
    short[] lifetimes;
    short[] alphas;
    int[] colors;

    // System used to check whether the background has been unlocked, or which background has been selected
    private boolean nightUnlocked = false;
    private boolean rhineUnlocked = false;

    // The currently selected background
    int selectedBg;
    int previousBg;

    // Options for particle background creation
    int count;
    int color;
    int colorMode;
    Random random;

    /**
     * Creates a default particle background and checks which backgrounds are in memory
     * @param activity The activity whose preferences are read
     */
    public ParticleBackground(Activity activity)
    {
        this.activity = activity;
        random = new Random();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        backgroundColor = Color.rgb(20, 20, 20);

        // The same preferences file and key names are used by saveBackground, unlockNight and
        // unlockRhine, so a rename here must be made in all four places.
        SharedPreferences prefs =
                this.activity.getSharedPreferences("com.fva.raybreaker.PREF_DEFAULT", Context.MODE_PRIVATE );
        nightUnlocked = prefs.getBoolean("nightUnlocked", false);   // If Night background is unlocked
        rhineUnlocked = prefs.getBoolean("rhineUnlocked", false);   // If Rhine background is unlocked
        selectedBg = prefs.getInt("selectedBg", 0);                 // Which background is currently selected
        // saveBackground rebuilds the particles only when selectedBg differs from this value.
        previousBg = selectedBg;                                    // a checker to make sure the background is only changed once
        applyBackground();
    }

    /**
     * Checks which background is currently selected, and applies it
     */
    private void applyBackground() {
        // Any value other than 1 or 2, including 0 for a missing key, gives the plain background.
        switch(selectedBg) {
            case 1:
                useNightBackground();
                break;
            case 2:
                useRainbowBackground();
                break;
            default:
                useDefaultBackground();
        }
    }

    /**
     * Advances every particle one tick. A particle's age is always set below twice its lifetime
     * and rises by one per call, so the equality check below is always reached.
     */
    public void update() {
        if (active) {
            for (int i = 0; i < count; i++) {
                updateAlpha(i);
                ages[i]++;

                if (ages[i] == lifetimes[i] * 2) {
                    resetParticle(i, true);
                }
            }
        }
    }

    /**
     * Alpha rises by 2.5 per tick for the first lifetime ticks, then falls back to 0 over the next
     * lifetime ticks. A lifetime of 101 peaks at 252, and a lifetime of 119 peaks at 297, which
     * draw shows as a star.
     */
    public void updateAlpha(int i) {
        if (ages[i] < lifetimes[i]) {
            alphas[i] = (short)(ages[i] * 2.5f);
        }
        else {
            alphas[i] = (short)((lifetimes[i] * 2 - ages[i]) * 2.5f);
        }
    }

    public void resetParticle(int i, boolean unseen) {
        // Random.nextInt throws IllegalArgumentException for a bound of zero or less, so
        // getScreenWidth() and getScreenHeight() must both be positive before particles are reset.
        xs[i] = random.nextInt(GameConfig.getScreenWidth());
        ys[i] = random.nextInt(GameConfig.getScreenHeight());
        // Lifetime starts in 20..119. The check below caps six in seven of those above 101, so
        // only about one in seven long-lived particles can pass alpha 253.
        lifetimes[i] = (short)(random.nextInt(100) + 20);

        if (colorMode != 0) {
            // Each channel falls in 100..254, so rainbow particles are never dark.
            colors[i] = Color.rgb(random.nextInt(155) + 100, random.nextInt(155) + 100, random.nextInt(155) + 100);
        }

        if (lifetimes[i] > 101 && random.nextInt(7) != 0) {
            lifetimes[i] = 101;
        }

        if ( ! unseen) {
            // At setup a particle gets a random age within its cycle so the particles do not all
            // fade in together. A respawned particle starts at 0, fully transparent.
            ages[i] = (short)(random.nextInt(lifetimes[i] * 2));
        }
        else {
            ages[i] = 0;
        }
    }

    public void draw(Canvas canvas) {
        // Draws particles
        canvas.drawColor(backgroundColor);

        if (active) {
            // With colorMode 0 this one color is used for every particle, and colors is never
            // read, so it may be null.
            paint.setColor(color);

            for (int i = 0; i < count; i++) {
                if (colorMode != 0) {
                    paint.setColor(colors[i]);
                }

                // Particles brighter than 253 are drawn as a four-pointed star at full opacity
                // instead of a dot. Alpha is capped at 270, so the arm length is at most 17 *
                // 0.023 = 0.391 scale units.
                if (alphas[i] > 253) {
                    if (alphas[i] > 270) {
                        alphas[i] = 270;
                    }

                    float ex = xs[i];
                    float ey = ys[i];

                    float fracture = (253 - alphas[i]) * GameConfig.getScaleF() * 0.023f;
                    float fracture2 = fracture * 0.1f;
                    paint.setAlpha(255);

                    Path path = new Path();
                    path.moveTo(ex - fracture, ey);
                    path.quadTo(ex, ey, ex - fracture2, ey - fracture2); // Middle-left, up
                    path.quadTo(ex, ey, ex, ey - fracture); // Top
                    path.quadTo(ex, ey, ex + fracture2, ey - fracture2); // Middle-right up
                    path.quadTo(ex, ey, ex + fracture, ey); // Right
                    path.quadTo(ex, ey, ex + fracture2, ey + fracture2); // Middle-right down
                    path.quadTo(ex, ey, ex, ey + fracture); // Bottom
                    path.quadTo(ex, ey, ex - fracture2, ey + fracture2); // Middle-left down
                    path.quadTo(ex, ey, ex - fracture, ey); // Left
                    canvas.drawPath(path, paint);
                }
                else {
                    paint.setAlpha(alphas[i]);
                    canvas.drawCircle(xs[i], ys[i], 0.025f * GameConfig.getScaleF(), paint);
                }
            }
        }
    }

    /**
     * public getter for nightUnlocked
     * @return nightUnlocked
     */
    public boolean isNightUnlocked() {
        return nightUnlocked;
    }

    /**
     * public getter for rhineUnlocked
     * @return rhineUnlocked
     */
    public boolean isRhineUnlocked() {
        return rhineUnlocked;
    }

    /**
     * Check if a background has been unlocked
     */
    public void checkUnlocks() {
        // These are equality checks, so this must run on every tick or an unlock can be missed.
        if ((SpawnGenerator.getTick()) == 50) {
            unlockNight();
        } else if ((SpawnGenerator.getTick()) == 200) {
            unlockRhine();
        }
    }

    /**
     * Saves the current selected background to memory
     */
    public void saveBackground()
    {
        SharedPreferences prefs =
                activity.getSharedPreferences("com.fva.raybreaker.PREF_DEFAULT", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the selection is stored before the background is
        // rebuilt.
        editor.putInt("selectedBg", selectedBg).commit();

        if (selectedBg != previousBg) {
            applyBackground();
        }
    }

    /**
     * Sets up the default background (grey, without particles)
     */
    public void useDefaultBackground() {
        active = false;
        backgroundColor = Color.rgb(20, 20, 20);

        count = 0;
        xs = null;
        ys = null;
        ages = null;
        lifetimes = null;
        alphas = null;
        colors = null;
    }

    /**
     * Sets up the Night background (dark blue, with 700 white particles )
     */
    public void useNightBackground() {
        // active is cleared first and set last so that update and draw skip the particles while
        // the arrays are replaced. colors is not allocated here because colorMode 0 never reads
        // it.
        active = false;
        backgroundColor = Color.rgb(0, 0, 20);
        color = Color.WHITE;
        colorMode = 0;

        count = 700;
        xs = new int[count];
        ys = new int[count];
        ages = new short[count];
        lifetimes = new short[count];
        alphas = new short[count];

        for(int i = 0; i < count; i++) {
            resetParticle(i, false);
            // Needed so the first draw uses an alpha that matches the random starting age instead
            // of 0.
            updateAlpha(i);
        }

        active = true;
    }

    /**
     * Sets up the Rainbow background (Black, with 700 particles, whose colours may vary )
     */
    public void useRainbowBackground() {
        active = false;

        backgroundColor = Color.rgb(0, 0, 0);
        color = Color.WHITE;
        colorMode = 255;

        count = 700;
        xs = new int[count];
        ys = new int[count];
        ages = new short[count];
        lifetimes = new short[count];
        alphas = new short[count];
        colors = new int[count];
        for(int i = 0; i < count; i++) {
            resetParticle(i, false);
            updateAlpha(i);
        }
        active = true;
    }

    /**
     * Records and saves that the Night background has been unlocked
     */
    public void unlockNight() {
        nightUnlocked = true;
        SharedPreferences prefs =
                activity.getSharedPreferences("com.fva.raybreaker.PREF_DEFAULT", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("nightUnlocked", true).commit();
    }

    /**
     * Records and saves that the Rhine background has been unlocked
     */
    public void unlockRhine() {
        rhineUnlocked = true;
        SharedPreferences prefs =
                activity.getSharedPreferences("com.fva.raybreaker.PREF_DEFAULT", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rhineUnlocked", true).commit();
    }
}
