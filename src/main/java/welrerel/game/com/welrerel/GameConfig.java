package welrerel.game.com.welrerel;

import android.graphics.Color;

/**
 * Contains methods for getting or setting global variables used during the game
 */

public class GameConfig {
    /* These variables are used for game configuration, timers, and detail modifiers */

    static boolean enabled = true;
    /**
     * volatile, so a change made on one thread is seen by other threads without locking.
     */
    static volatile boolean paused = false;

    /* Both scale and density are used to determine the size of things drawn in-game */
    static double scale;
    static double density;
    private static int comboTimer; //Timer for combo
    private static int wobbleTimer;  // Timer for wobble effect
    private static int hitTimer; //Timer for hit
    static int lives;
    static int level = 1;
    static int count;
    public static float offsetX;    // Offsets and rotation
    public static float offsetY;
    public static float rotation;
    static double speed;

    static final Object lock = new Object(); //Object used for thread synchronizing

    static volatile boolean dirty = false;
    static volatile Object monitor = new Object();
    static volatile boolean flagged = false;

    static boolean soundOn = true; //If SFX is on

    static volatile boolean active = false; //Field touches are ignored while a panel shows or the game is paused
    static volatile boolean inputLocked = false; //The HUD strip ignores taps while a panel shows
    static volatile boolean locked = false; //Back is ignored while the game-over panel shows

    // Centres of the three item buttons in the HUD strip, published by GameView2
    static float itemOneCenter, itemTwoCenter, itemThreeCenter;

    // Glow color and its complementary color
    private static int glowColor = Color.CYAN;
    /**
     * Static fields initialize in the order written, so glowColor must stay above this line for
     * the complement to be computed from it. With cyan, hue 180 becomes 0, giving red.
     */
    private static int hueColor = complementColor(glowColor);

    public static boolean debug = false; //If showing debug messages

    /**
     * Converts an RGB color into HSV, rotates the HUE by 180 degrees, then converts back into RGB
      * @param color The color to be converted
     * @return The complementary color
     */
    public static int complementColor(int color) {
        float[] hsL = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsL);
        // The modulo keeps the hue in 0..360. For example, 270 + 180 = 450 becomes 90.
        hsL[0] = (hsL[0] + 180.0f) % 360;
        return Color.HSVToColor(hsL);
    }

    /**
     * Moves the game timers forward by one unit of time
     */
    public static void tickTimers() {
        // Each timer counts down by one per call and stops at 0, so it never goes negative and 0
        // means expired.
        if (comboTimer > 0) {
            comboTimer--;
        }

        if (hitTimer> 0) {
            hitTimer--;
        }

        if (wobbleTimer> 0) {
            wobbleTimer--;
        }
    }

    /**
     * Static method to set the speed for use across classes
     * @param speed The desired speed
     */
    public static void setSpeed(double speed) { GameConfig.speed = speed; }

    /**
     * Getter for the global combo timer
     * @return comboTimer
     */
    public static int getComboTimer() {
        return comboTimer;
    }

    /**
     * Static method to set the game scale for use across classes
     * @param scale The desired scale
     */
    public static void setScale(double scale) { GameConfig.scale = scale; }

    /**
     * Setter for the global combo timer
     * @param comboTimer The desired combo timer value
     */
    public static void setComboTimer(int comboTimer) {
        GameConfig.comboTimer = comboTimer;
    }

    /**
     * Getter for the global wobble timer
     * @return wobbleTimer
     */
    public static int getWobbleTimer() {
        return wobbleTimer;
    }

    /**
     * Static method to set the game density for use across classes
     * @param density The desired density
     */
    public static void setDensity(double density) { GameConfig.density = density; }

    /**
     * Setter for the global wobble timer
     * @param wobbleTimer The desired wobble timer value
     */
    public static void setWobbleTimer(int wobbleTimer) {
        GameConfig.wobbleTimer = wobbleTimer;
    }

    /**
     * Getter for the global hit timer
     * @return hitTimer
     */
    public static int getHitTimer() {
        return hitTimer;
    }

    /**
     * Static setter for the global hit timer
     * @param hitTimer The desired hit timer value
     */
    public static void setHitTimer(int hitTimer) {
        GameConfig.hitTimer = hitTimer;
    }

    /**
     * Static getter for the global level
     * @return level
     */
    public static int getLevel() { return level; }

    /**
     * Static setter for the global level
     * @param level The desired level
     */
    public static void setLevel(int level) { GameConfig.level = level; }

    /**
     * Getter for the global count
     * @return count
     */
    public static int getCount() {
        return count;
    }

    /**
     * Setter for the global count
     * @param count the desired count
     */
    public static void setCount(int count) {
        // ParticleBackground uses this as the y bound for particles, and Floor uses it as the
        // bottom of its surface and tiling. It must be positive before particles are reset.
        GameConfig.count = count;
    }

    /**
     * Static getter for the global glow color
     * @return glowColor
     */
    public static int getGlowColor() {
        return glowColor;
    }

    /**
     * Static setter for the global lives count
     * @param lives the desired lives count
     */
    public static void setLives(int lives) {
        // ParticleBackground also uses this as the x bound for particle positions, so it must be
        // positive while a particle background is active.
        GameConfig.lives = lives;
    }

    /**
     * Static getter for the global complementary glow color
     * @return hueColor
     */
    public static int getHueColor() {
        return hueColor;
    }

    /**
     * Static getter for the global speed
     * @return speed
     */
    public static double getSpeed() {
        return speed;
    }

    /**
     * Getter for the global lives count
     * @return lives
     */
    public static int getLives() {
        return lives;
    }

    /**
     * Getter for the global scale
     * @return scale
     */
    public static double getScale() {
        return scale;
    }

    /**
     * Float getter for the global scale
     * @return scale
     */
    public static float getScaleF() { return (float)scale; }

    /**
     * Getter for global density
     * @return density
     */
    public static double getDensity() {
        return density;
    }

    /**
     * Float getter for global density
     * @return density
     */
    public static float getDensityF() { return (float)density; }

    /**
     * Resets the global combo timer to 0, the wobble timer to 6 and the hit timer to 4
     */
    public static void resetTimers() {
        comboTimer = 0;
        wobbleTimer = 6;
        hitTimer = 4;
    }
}
