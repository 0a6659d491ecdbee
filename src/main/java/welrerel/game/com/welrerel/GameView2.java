/*
 * Draws a control strip: FIRE, PAUSE, a centre image and three item buttons with turn cooldowns.
 * Taps on it become game actions. The constructor lays out horizontal bounds from GameConfig's
 * screen width and scale, and writes the item centres back into GameConfig. draw and onTouchEvent
 * both hold GameConfig.lock while they read or change cooldowns and game flags. Item one pairs
 * bitmap A with aim, item two pairs B with walls, and item three pairs C with boost.
 */
package welrerel.game.com.welrerel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class GameView2 extends View {
    /**
     * Public flag. When it is false, draw leaves out the stage or tick label.
     */
    public boolean showTimer = true;
    int originX, originY;
    GameView game;
    Bitmap itemBitmapA, itemBitmapB, itemBitmapC;
    Bitmap fireBitmap, pauseBitmap, centerBitmap;
    /**
     * Each pair holds a button's left and right x edges. Every bitmap is drawn at y 0, and hit
     * tests compare x only.
     */
    int[] fireBounds = new int[2], pauseBounds = new int[2], itemOneBounds = new int[2], itemTwoBounds = new int[2], itemThreeBounds = new int[2], centerBounds = new int[2];
    /**
     * The cooldown, in turns, that each item gets when it is used or reset. draw writes the
     * remaining count over a faded bitmap.
     */
    final int boostTurns = 5, wallsTurns = 6, aimTurns = 7;
    private Activity host;

    /**
     * bitmaps needs at least nine entries. This view reads indices 3 to 8 only.
     */
    public GameView2(Context context, GameView hostGame, int startX, int startY, Bitmap[] bitmaps) {
        super(context);
        originX = startX;
        originY = startY;
        game = hostGame;
        fireBitmap = bitmaps[3];
        pauseBitmap = bitmaps[4];
        centerBitmap = bitmaps[5];
        itemBitmapA = bitmaps[6];
        itemBitmapB = bitmaps[7];
        itemBitmapC = bitmaps[8];

        // center starts as the full screen width and is reused further down for the gap midpoint.
        int center = GameConfig.getScreenWidth();

        // Centres the FIRE button on width getScreenWidth(). With width 1080 and a 200 px bitmap, it
        // spans 440 to 640.
        fireBounds[0] = (center - fireBitmap.getWidth()) / 2;
        fireBounds[1] = (center + fireBitmap.getWidth()) / 2;
        // The PAUSE button sits flush to the right edge, inset by getScale().
        pauseBounds[0] = (int) (center - GameConfig.getScale() - pauseBitmap.getWidth());
        pauseBounds[1] = (int) (center - GameConfig.getScale());
        // One third of the gap between the left margin and the FIRE button. Items go at scale,
        // scale + spacing and scale + 2 * spacing, giving item three, two, one from left to right.
        double buttonSpacing = (fireBounds[0] - GameConfig.getScale()) / 3.0;

        // With width 1080, FIRE starting at 440 and scale 40, the spacing is 400 / 3 ≈ 133.3.
        // Items three, two and one therefore start at 40, 173 and 306.
        itemThreeBounds[0] = (int) GameConfig.getScale();
        itemThreeBounds[1] = itemThreeBounds[0] + itemBitmapC.getWidth();
        // These midpoints are stored in static GameConfig fields, so they hold the layout of the
        // most recently built strip.
        GameConfig.itemThreeCenter = (itemThreeBounds[0] + itemThreeBounds[1]) / 2f;

        itemOneBounds[0] = (int) (GameConfig.getScale() + 2 * buttonSpacing);
        itemOneBounds[1] = itemOneBounds[0] + itemBitmapA.getWidth();
        GameConfig.itemOneCenter = (itemOneBounds[0] + itemOneBounds[1]) / 2f;

        itemTwoBounds[0] = (int) (GameConfig.getScale() + buttonSpacing);
        itemTwoBounds[1] = itemTwoBounds[0] + itemBitmapB.getWidth();
        GameConfig.itemTwoCenter = (itemTwoBounds[0] + itemTwoBounds[1]) / 2f;

        // Centres the centre bitmap in the gap between the FIRE and PAUSE buttons.
        center = fireBounds[1] + (pauseBounds[0] - fireBounds[1]) / 2;
        // Example: width 1080, scale 40 and a 120 px PAUSE give 920 to 1040, so the midpoint is
        // 640 + 140 = 780. The halving is integer division before widening, so an odd width of 101
        // gives 50 on each side.
        double halfWidth = centerBitmap.getWidth() / 2;
        centerBounds[0] = (int) center - (int) halfWidth;
        centerBounds[1] = (int) center + (int) halfWidth;

    }

    /**
     * Starts all three cooldowns: AIM at 7, WALLS at 6, BOOST at 5.
     */
    public void resetItems() {
        GameConfig.setAimCooldown(aimTurns);
        GameConfig.setWallsCooldown(wallsTurns);
        GameConfig.setBoostCooldown(boostTurns);

    }

    /**
     * Redraws the whole strip while holding GameConfig.lock. The cooldowns and flags read here
     * therefore cannot change midway through a frame by code that holds the same lock.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint paint1;
        Paint paint;
        synchronized (GameConfig.lock) {

            paint = new Paint();

            paint.setAntiAlias(true);
            paint.setStrokeWidth(5);


            // The grey fill covers the previous frame before the buttons are drawn at y 0.
            canvas.drawColor(Color.rgb(200, 200, 200));

            canvas.drawBitmap(fireBitmap, fireBounds[0], 0, paint);
            canvas.drawBitmap(pauseBitmap, pauseBounds[0], 0, paint);
            canvas.drawBitmap(centerBitmap, centerBounds[0], 0, paint);

            paint1 = new Paint();
            // paint1 only carries alpha 70. It is used to draw an item faded while its cooldown is
            // above zero.
            paint1.setAlpha(70);


            paint.setTextSize(FullscreenActivity.cellSize * 0.5f);
            paint.setColor(GameConfig.getHueColor());
            paint.setTextSize(FullscreenActivity.cellSize * 0.5f);
            paint.setColor(Color.BLACK);
            // Centre alignment places each cooldown number at its slot's right edge minus half of
            // itemBitmapC's width, 0.67 cellSize down.
            paint.setTextAlign(Paint.Align.CENTER);

            // A zero cooldown draws the item at full opacity with no number. Otherwise the item is
            // faded and its remaining count is written on it.
            if (GameConfig.getBoostCooldown() == 0) {
                canvas.drawBitmap(itemBitmapC, itemThreeBounds[0], 0, paint);
            } else {
                canvas.drawBitmap(itemBitmapC, itemThreeBounds[0], 0, paint1);
                canvas.drawText(Integer.toString(GameConfig.getBoostCooldown()), itemThreeBounds[1] - itemBitmapC.getWidth() / 2, FullscreenActivity.cellSize * 0.67f, paint);
            }

            if (GameConfig.getWallsCooldown() == 0) {
                canvas.drawBitmap(itemBitmapB, itemTwoBounds[0], 0, paint);
            } else {
                canvas.drawBitmap(itemBitmapB, itemTwoBounds[0], 0, paint1);
                canvas.drawText(Integer.toString(GameConfig.getWallsCooldown()), itemTwoBounds[1] - itemBitmapC.getWidth() / 2, FullscreenActivity.cellSize * 0.67f, paint);
            }

            if (GameConfig.getAimCooldown() == 0) {
                canvas.drawBitmap(itemBitmapA, itemOneBounds[0], 0, paint);
            } else {
                canvas.drawBitmap(itemBitmapA, itemOneBounds[0], 0, paint1);
                canvas.drawText(Integer.toString(GameConfig.getAimCooldown()), itemOneBounds[1] - itemBitmapC.getWidth() / 2, FullscreenActivity.cellSize * 0.67f, paint);
            }

            // The label is drawn only while showTimer is set and the game is not over. It is
            // left-aligned, 0.7 scale past the centre image's left edge.
            if (showTimer && !GameConfig.gameOver) {
                paint.setTextSize(FullscreenActivity.cellSize * 0.5f);
                paint.setColor(GameConfig.getGlowColor());
                paint.setTextAlign(Paint.Align.LEFT);
                // With a level, shows its stage counted from 1. Without one, shows the spawn tick.
                if (game.tutorial != null)
                    canvas.drawText("T" + (game.tutorial.stage + 1), (float) (centerBounds[0] + 0.7 * GameConfig.getScale()), FullscreenActivity.cellSize * 0.67f, paint);
                else
                    canvas.drawText(Integer.toString(SpawnGenerator.getTick()), (float) (centerBounds[0] + 0.7 * GameConfig.getScale()), FullscreenActivity.cellSize * 0.67f, paint);
            }
        }
    }

    /**
     * Acts only on ACTION_UP and tests x alone, so a tap at any height within a button's span
     * counts. Edges are exclusive.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        synchronized (GameConfig.lock) {
            // Every event, handled or not, ends in invalidate and returns true, so the view keeps
            // receiving the gesture.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // PAUSE is checked first and works even after launch. Every other button needs the
                // game unlaunched and input unlocked.
                if (motionEvent.getX() > pauseBounds[0] && motionEvent.getX() < pauseBounds[1]) {
                    if (!GameConfig.inputLocked) {
                        Hud.togglePause();
                    }
                } else {
                    if (!game.launched && !GameConfig.inputLocked) {
                        // FIRE is tested before the items, so a tap inside its span never reaches
                        // an item check. An item whose cooldown is above zero falls through to the
                        // next test.
                        if (motionEvent.getX() > fireBounds[0] && motionEvent.getX() < fireBounds[1]) {
                            game.launch();
                        } else if (motionEvent.getX() > itemOneBounds[0] && motionEvent.getX() < itemOneBounds[1] && GameConfig.getAimCooldown() == 0) {
                            GameConfig.setAimCooldown(aimTurns);
                            game.launcher.addAmmo(10);
                            if (game.tutorial != null) {
                                game.tutorial.showShotReady();
                            }
                        } else if (motionEvent.getX() > itemTwoBounds[0] && motionEvent.getX() < itemTwoBounds[1] && !game.wallsRaised && GameConfig.getWallsCooldown() == 0) {
                            GameConfig.setWallsCooldown(wallsTurns);
                            game.wallsRaised = true;
                            game.spawnWalls();
                            game.launcher.refill();
                            if (game.tutorial != null) {
                                game.tutorial.showAimStage();
                            }
                        } else if (motionEvent.getX() > itemThreeBounds[0] && motionEvent.getX() < itemThreeBounds[1] && GameConfig.getBoostCooldown() == 0) {
                            GameConfig.setBoostCooldown(boostTurns);
                            game.physics.setSpeed(1);
                            game.ring.setProgress(1, true);
                            if (game.tutorial != null) {
                                game.tutorial.showReticleStage();
                            }
                        }
                    }

                }
            }

            invalidate();
            return true;
        }

    }


}
