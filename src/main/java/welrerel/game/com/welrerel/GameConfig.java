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
    private static int aimCooldown; //Turns until AIM is ready
    private static int wallsCooldown;  // Turns until WALLS is ready
    private static int boostCooldown; //Turns until BOOST is ready
    static int screenWidth;
    static int level = 1;
    static int screenHeight;
    public static float offsetX;    // Offsets and rotation
    public static float offsetY;
    public static float rotation;
    static double speed;

    static final Object lock = new Object(); //Object used for thread synchronizing

    static volatile boolean dirty = false;
    static volatile Object monitor = new Object();
    static volatile boolean stopRequested = false;

    static boolean particlesOn = true; //If particles are on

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

    public static boolean gameOver = false; //Set when the game ends, until the next reset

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
        if (aimCooldown > 0) {
            aimCooldown--;
        }

        if (boostCooldown> 0) {
            boostCooldown--;
        }

        if (wallsCooldown> 0) {
            wallsCooldown--;
        }
    }

    /**
     * Static method to set the speed for use across classes
     * @param speed The desired speed
     */
    public static void setSpeed(double speed) { GameConfig.speed = speed; }

    /**
     * Getter for the global AIM cooldown
     * @return aimCooldown
     */
    public static int getAimCooldown() {
        return aimCooldown;
    }

    /**
     * Static method to set the game scale for use across classes
     * @param scale The desired scale
     */
    public static void setScale(double scale) { GameConfig.scale = scale; }

    /**
     * Setter for the global AIM cooldown
     * @param aimCooldown The desired AIM cooldown
     */
    public static void setAimCooldown(int aimCooldown) {
        GameConfig.aimCooldown = aimCooldown;
    }

    /**
     * Getter for the global WALLS cooldown
     * @return wallsCooldown
     */
    public static int getWallsCooldown() {
        return wallsCooldown;
    }

    /**
     * Static method to set the game density for use across classes
     * @param density The desired density
     */
    public static void setDensity(double density) { GameConfig.density = density; }

    /**
     * Setter for the global WALLS cooldown
     * @param wallsCooldown The desired WALLS cooldown
     */
    public static void setWallsCooldown(int wallsCooldown) {
        GameConfig.wallsCooldown = wallsCooldown;
    }

    /**
     * Getter for the global BOOST cooldown
     * @return boostCooldown
     */
    public static int getBoostCooldown() {
        return boostCooldown;
    }

    /**
     * Static setter for the global BOOST cooldown
     * @param boostCooldown The desired BOOST cooldown
     */
    public static void setBoostCooldown(int boostCooldown) {
        GameConfig.boostCooldown = boostCooldown;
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
     * Getter for the global screen height
     * @return screenHeight
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Setter for the global screen height
     * @param screenHeight the desired screen height
     */
    public static void setScreenHeight(int screenHeight) {
        // ParticleBackground uses this as the y bound for particles, and Floor uses it as the
        // bottom of its surface and tiling. It must be positive before particles are reset.
        GameConfig.screenHeight = screenHeight;
    }

    /**
     * Static getter for the global glow color
     * @return glowColor
     */
    public static int getGlowColor() {
        return glowColor;
    }

    /**
     * Static setter for the global screen width
     * @param screenWidth the desired screen width
     */
    public static void setScreenWidth(int screenWidth) {
        // ParticleBackground also uses this as the x bound for particle positions, so it must be
        // positive while a particle background is active.
        GameConfig.screenWidth = screenWidth;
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
     * Getter for the global screen width
     * @return screenWidth
     */
    public static int getScreenWidth() {
        return screenWidth;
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
     * Resets the global AIM cooldown to 0, the WALLS cooldown to 6 and the BOOST cooldown to 4
     */
    public static void resetTimers() {
        aimCooldown = 0;
        wallsCooldown = 6;
        boostCooldown = 4;
    }
}
