/*
 * On each spawn call, adds a random wave of obstacles above the visible field, and sometimes one
 * flyer. Sizes and special chances grow with a shared static tick. Each candidate is pushed inside
 * the field horizontally and above y 0. It is then retried at random positions until it stops
 * colliding with obstacles still above the top, and it is dropped if it never does. The tick is
 * static, so every instance reads and advances one counter, and the constructor's reset zeroes it
 * for all of them.
 */
package welrerel.game.com.welrerel;

import java.util.ArrayList;
import java.util.Random;

public class SpawnGenerator {
    private static int tick = 0;
    /**
     * A fixed 30% chance per call to try one flyer.
     */
    float chanceRare = 0.3f;
    /**
     * How much maxX grows per tick. minX grows at half this rate.
     */
    final float sizeFactor = 0.25f;
    Random random;
    float chanceSpecial, chanceBonus;

    /**
     * Range for the random base size idx, not screen coordinates.
     */
    int maxX, minX;

    public SpawnGenerator() {
        reset();
        random = new Random();
    }

    public static int getTick() {
        return tick;
    }

    public static void setTick(int tick) {
        SpawnGenerator.tick = tick;
    }

    /**
     * Both lists are changed in place. obstacles is read for collisions and appended to, while
     * flyers is only appended to.
     */
    public void spawn(ArrayList<SegmentedObstacle> obstacles, ArrayList<Flyer> flyers) {
        Level[][] spriteGrid = FullscreenActivity.spriteGrid;
        SegmentedObstacle segObstacle;
        Flyer flyer;
        boolean intersecting;
        double dy, dx;
        int type, maxSize, idx, colIdx;
        // The tick advances first, so the first call after reset runs with tick 1.
        tick++;

        // At tick 40, maxX is 90, minX is 35, chanceSpecial is 0.02 and chanceBonus is 0.032.
        maxX = (int) (80 + tick * sizeFactor);
        minX = (int) (30 + tick * (sizeFactor / 2));
        chanceSpecial = 0.0005f * tick;
        chanceBonus = 0.0008f * tick;
        // type bounds colIdx: 3 values below tick 10, 4 below 30, 5 below 50, and after that the
        // length of the current level's spriteGrid row.
        if (tick < 10)
            type = 3;
        else if (tick < 30)
            type = 4;
        else if (tick < 50)
            type = 5;
        else
            type = spriteGrid[GameConfig.getLevel()].length;

        Vec2 loc;
        // Each call tries one to four obstacles.
        int count = random.nextInt(4) + 1;
        for (int i = 0; i < count; i++) {
            colIdx = random.nextInt(type);
            idx = random.nextInt(maxX - minX) + minX;
            // A larger wave shrinks each member by 10% of idx per obstacle. With idx 60 and count
            // 3, maxSize is 60 - 18 = 42.
            maxSize = idx - (int) (idx * .1f * count);
            // Bonus is tried first, and only after tick 40. Pointer is tried next, only after tick
            // 20 and with a fresh random draw.
            if (random.nextFloat() < chanceSpecial && tick > 40) {
                // Rounds 70% up to a multiple of 10. For 42, 29.4 becomes ceil(2.94) * 10 = 30.
                maxSize = (int) (Math.ceil(maxSize * 0.7 / 10d) * 10);
                // x spans 0 to getScreenWidth(), the right edge of the field.
                // y starts up to getSpeed() above the top.
                double x = random.nextDouble() * GameConfig.getScreenWidth();
                double y = -random.nextDouble() * GameConfig.getSpeed();
                loc = new Vec2(x, y);
                double angle = 2 * Math.PI * random.nextDouble();
                segObstacle = new Bonus(loc, angle, GameConfig.getLevel(), colIdx, maxSize);
            } else if (random.nextFloat() < chanceBonus && tick > 20) {
                // The same rounding at 60%. For 42, 25.2 becomes 30.
                maxSize = (int) (Math.ceil(maxSize * 0.6 / 10d) * 10);
                double x = random.nextDouble() * GameConfig.getScreenWidth();
                double y = -random.nextDouble() * GameConfig.getSpeed();
                loc = new Vec2(x, y);
                double angle = 2 * Math.PI * random.nextDouble();
                segObstacle = new Pointer(loc, angle, GameConfig.getLevel(), colIdx, maxSize);
            } else {
                maxSize = (int) (Math.ceil(maxSize / 10) * 10);
                double x = random.nextDouble() * GameConfig.getScreenWidth();
                double y = -random.nextDouble() * GameConfig.getSpeed();
                loc = new Vec2(x, y);
                double angle = 2 * Math.PI * random.nextDouble();
                segObstacle = new SegmentedObstacle(loc, angle, GameConfig.getLevel(), colIdx, maxSize);
            }

            // Constrain to field
            dy = segObstacle.maxY;
            // A positive maxY means part of the shape is below y 0, so it is raised until its
            // lowest point is at 0. It is then shifted right or left to fit between 0 and the
            // screen width.
            if (dy > 0) {
                segObstacle.translate(0, 0 - dy);
            }
            if (segObstacle.minX < 0) {
                segObstacle.translate(0 - segObstacle.minX, 0);
            } else if (segObstacle.maxX > GameConfig.getScreenWidth()) {
                segObstacle.translate(GameConfig.getScreenWidth() - segObstacle.maxX, 0);
            }

            // Check intersection with visible obstacles
            intersecting = false;
            // Only obstacles whose minY is below 0, meaning they still reach above the top edge,
            // are compared.
            for (SegmentedObstacle obs : obstacles) {
                if (obs.minY < 0) {
                    intersecting = segObstacle.collides(obs);
                    if (intersecting)
                        break;
                }
            }

            // Attempt to fix intersection
            if (intersecting) {
                // These are the shape's extents from its centre, so that the retries choose
                // centres that keep the whole shape in the field.
                dy = segObstacle.maxY - segObstacle.cy;
                double dLeft = segObstacle.cx - segObstacle.minX;
                double dRight = segObstacle.maxX - segObstacle.cx;
                idx = 0;
                // Up to 20 retries. Each picks a centre x from dLeft to width minus dRight, and a
                // centre y from -dy to -getSpeed(), so that maxY stays at or above 0.
                while (intersecting && idx < 20) {
                    idx++;
                    segObstacle.moveTo(random.nextDouble() * (GameConfig.getScreenWidth() - (dLeft + dRight)) + dLeft,
                            -( random.nextDouble() * (GameConfig.getSpeed() - dy) + dy));
                    intersecting = false;
                    for (SegmentedObstacle obs : obstacles) {
                        if (obs.minY < 0) {
                            intersecting = segObstacle.collides(obs);
                            if (intersecting)
                                break;
                        }
                    }
                }
            }

            // A candidate that still collides after the retries is dropped, so a wave may add
            // fewer than count obstacles.
            if( !intersecting )
                obstacles.add(segObstacle);
        }

        // At most one flyer per call.
        if (random.nextFloat() < chanceRare) {
            double x = random.nextDouble() * GameConfig.getScreenWidth();
            double y = -random.nextDouble() * GameConfig.getSpeed();
            loc = new Vec2(x, y);
            double angle = 2 * Math.PI * random.nextDouble();
            flyer = new Flyer(loc, angle, 0, 0);
            // dx, ddx, dTop and ddy are the flyer's extents left, right, below and above its
            // centre, used to bound the random moves.
            dy = flyer.maxY;
            double ddy = flyer.cy - flyer.minY;
            dx = flyer.cx - flyer.minX;
            double ddx = flyer.maxX - flyer.cx;
            double dTop = flyer.maxY - flyer.cy;

            // Constrain to field
            if (dy > 0) {
                flyer.translate(0, 0 - dy);
            } else if (flyer.minY < -GameConfig.getSpeed()) {
                // If its top is more than getSpeed() above 0, it is moved down until minY equals
                // -getSpeed().
                flyer.translate(0, -(GameConfig.getSpeed() + flyer.minY));
            }

            if (flyer.minX < 0) {
                flyer.translate(0 - flyer.minX, 0);
            } else if (flyer.maxX > GameConfig.getScreenWidth()) {
                flyer.translate(GameConfig.getScreenWidth() - flyer.maxX, 0);
            }

            // The flyer is moved at least once, with up to 10 tries. Each move keeps it between
            // -getSpeed() and 0. It is checked against obstacles whose minY is below getSpeed(), a
            // wider set than the obstacle check uses.
            idx = 0;
            do {
                idx++;
                flyer.moveTo(random.nextDouble() * (GameConfig.getScreenWidth() - (dx + ddx)) + dx,
                        -(random.nextDouble() * (GameConfig.getSpeed() - (dTop + ddy)) + dTop));
                intersecting = false;
                for (SegmentedObstacle obs : obstacles) {
                    if (obs.minY < GameConfig.getSpeed()) {
                        intersecting = flyer.collides(obs);
                        if (intersecting)
                            break;
                    }
                }
            } while (intersecting && idx < 10);

            // A flyer that still collides after ten tries is not added.
            if (!intersecting) {
                flyers.add(flyer);
            }
        }
    }

    /**
     * Zeroes the static tick shared by all instances, so the next spawn runs with tick 1.
     */
    public void reset() {
        tick = 0;
    }
}
