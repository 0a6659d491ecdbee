/*
 * Builds one level's background image and geometry from a source bitmap and a shape name, sized to
 * a requested width. The constructor first scales the bitmap to that width, keeping its aspect
 * ratio. A switch on the shape name then fills in hard-coded wall vertices, block polygons, start
 * point, anchor, aim, physics constants, time limit and color. Afterwards every one of those
 * coordinates is multiplied by the same scaling factors so that it lines up with the scaled
 * bitmap. The getters return the resulting fields, and setOverlay lets an optional second image,
 * sized to match, replace the background in getImage.
 */
package welrerel.game.com.welrerel;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Level {
    
    /**
     * Scaled copy of the constructor's bitmap, sized to width by height, each truncated to int.
     */
    private Bitmap background;
    /**
     * Stays null until setOverlay is called; getImage falls back to background while it is null.
     */
    private Bitmap overlay;

    /**
     * Width is the requested width; height is derived from it through the bitmap's aspect ratio.
     */
    private double width;
    private double height;

    /**
     * Every switch branch assigns this, so it is never null after construction: an empty array for
     * unknown or null names, and two points for the barrier shapes.
     */
    private Vec2[] walls;
    /**
     * Each inner array holds one block's vertices (three or four). It stays null for barrier,
     * vbarrier, prism and unknown shapes, so getBlocks can return null.
     */
    private Vec2[][] blocks;
    
    /**
     * Set only for shape1 through shape6; otherwise it stays null.
     */
    private Vec2 startPoint;

    /**
     * Float-based points; like startPoint, they are left null outside shape1 through shape6.
     */
    private Point2 anchor;
    private Point2 aim;

    /**
     * Restitution, damping and timeLimit keep Java's default of zero for every shape that does not
     * set them.
     */
    private float restitution;
    private float damping;
    
    private int timeLimit;
    
    /**
     * Prism and unknown shapes never assign a color, so it stays 0.
     */
    private int color;

    private String shapeName;

    /**
     * Expects a non-null bitmap with nonzero height. Example: an 800x700 bitmap with w = 400 gives
     * aspect 800/700 ≈ 1.143, height 350, and both scaling factors 0.5.
     */
    public Level(Bitmap b, String s, double w) {

        width = w;

        /*
        Scale the background to the given width, keeping its aspect ratio.
         */

        double aspectRatio = (double) b.getWidth() / b.getHeight();
        // Because height is w * bitmapHeight / bitmapWidth, heightScaling works out to w /
        // bitmapWidth, the same as widthScaling apart from floating-point rounding.
        height = this.width / aspectRatio;
        double widthScaling = this.width / b.getWidth();
        double heightScaling = this.height / b.getHeight();

        // The int casts drop any fractional pixels. Passing true asks for filtered (smoothed)
        // scaling.
        background = Bitmap.createScaledBitmap(b, (int) width, (int) height, true);
        
        shapeName = s;

        /*
        Each shape has a (scaleable) starting point for the ball.
         */
        
        //No shape name falls through to the default
        switch (shapeName != null ? shapeName : "") {
            // Coordinates in these branches are in the source bitmap's pixel space; they become
            // screen-sized only in the scaling loops after the switch.
            case "shape1":
                timeLimit = 140;

                //FF is Alpha, rest is hex -> decimal by 2 places (RR GG BB)
                color = Color.parseColor("#FF8E9394");

                startPoint = new Vec2(305, 645);

                anchor = new Point2(208f, 679f);
                aim = new Point2(258f, 592f);
                
                restitution = 0.124f;
                damping = 0.98f;

                // Six vertices, listed in order around the outline.
                walls = new Vec2[6];

                walls[0] = new Vec2(14.0,582.0);
                walls[1] = new Vec2(341.0,15.0);
                walls[2] = new Vec2(464.0,15.0);
                walls[3] = new Vec2(790.0,582.0);
                walls[4] = new Vec2(731.0,687.0);
                walls[5] = new Vec2(75.0,687.0);

                // A single block with three vertices, i.e. one triangle.
                blocks = new Vec2[1][3];
                blocks[0][0] = new Vec2(319.0, 475.0); //LEFT
                blocks[0][1] = new Vec2(403.0, 331.0); //TOP
                blocks[0][2] = new Vec2(487.0, 475.0); //RIGHT

                break;
            case "shape2":
                timeLimit = 130;
                
                color = Color.parseColor("#FF8E9394");
                
                startPoint = new Vec2(215, 745);

                anchor = new Point2(202f, 769f);
                aim = new Point2(120f, 689f);

                restitution = 0.136f;
                damping = 0.8f;

                walls = new Vec2[8];

                walls[0] = new Vec2(21.0,120.0);
                walls[1] = new Vec2(119.0,22.0);
                walls[2] = new Vec2(682.0,22.0);
                walls[3] = new Vec2(779.0,119.0);
                walls[4] = new Vec2(779.0,680.0);
                walls[5] = new Vec2(681.0,778.0);
                walls[6] = new Vec2(119.0,778.0);
                walls[7] = new Vec2(21.0,680.0);

                // One block with four corner vertices.
                blocks = new Vec2[1][4];
                blocks[0][0] = new Vec2(226.0, 574.0);
                blocks[0][1] = new Vec2(226.0, 226.0);
                blocks[0][2] = new Vec2(574.0, 226.0);
                blocks[0][3] = new Vec2(574.0, 574.0);

                break;
            case "shape3":
                timeLimit = 240;
                
                color = Color.parseColor("#FF8E9394");
                
                startPoint = new Vec2(400, 538);

                anchor = new Point2(271f, 525f);
                aim = new Point2(322f, 447f);

                restitution = 0.116f;
                damping = 0.83f;

                walls = new Vec2[10];

                walls[0] = new Vec2(69.0,634.0);
                walls[1] = new Vec2(11.0,513.0);
                walls[2] = new Vec2(336.0,8.0);
                walls[3] = new Vec2(456.0,12.0);
                walls[4] = new Vec2(681.0,439.0);
                walls[5] = new Vec2(1155.0,439.0);
                walls[6] = new Vec2(1211.0,557.0);
                walls[7] = new Vec2(886.0,1063.0);
                walls[8] = new Vec2(766.0,1059.0);
                walls[9] = new Vec2(542.0,634.0);

                // Two triangular blocks, each with three vertices.
                blocks = new Vec2[2][3];

                blocks[0][0] = new Vec2(845.0, 751.0);
                blocks[0][1] = new Vec2(784.0, 634.0); //L
                blocks[0][2] = new Vec2(920.0, 634.0); //R

                blocks[1][0] = new Vec2(304.0, 439.0); //L
                blocks[1][1] = new Vec2(379.0, 323.0); //T
                blocks[1][2] = new Vec2(439.0, 439.0); //R

                break;
            case "shape4":
                timeLimit = 170;
                
                color = Color.parseColor("#FF8E9394");
                
                startPoint = new Vec2(133, 735);

                anchor = new Point2(228f, 487f);
                aim = new Point2(149f, 409f);

                restitution = 0.131f;
                damping = 0.67f;

                walls = new Vec2[10];

                walls[0] = new Vec2(116.0,778.0);
                walls[1] = new Vec2(22.0,684.0);
                walls[2] = new Vec2(22.0,306.0);
                walls[3] = new Vec2(306.0,306.0);
                walls[4] = new Vec2(306.0,22.0);
                walls[5] = new Vec2(683.0,22.0);
                walls[6] = new Vec2(778.0,117.0);
                walls[7] = new Vec2(778.0,495.0);
                walls[8] = new Vec2(495.0,495.0);
                walls[9] = new Vec2(495.0,778.0);

                // Two four-vertex blocks.
                blocks = new Vec2[2][4];

                blocks[0][0] = new Vec2(212.0, 588.0);
                blocks[0][1] = new Vec2(212.0, 495.0);
                blocks[0][2] = new Vec2(306.0, 495.0);
                blocks[0][3] = new Vec2(306.0, 588.0);

                blocks[1][0] = new Vec2(495.0, 306.0);
                blocks[1][1] = new Vec2(495.0, 211.0);
                blocks[1][2] = new Vec2(590.0, 211.0);
                blocks[1][3] = new Vec2(590.0, 306.0);

                break;
            case "shape5":
                timeLimit = 240;
                
                color = Color.parseColor("#FF8E9394");
                
                startPoint = new Vec2(370, 632);

                anchor = new Point2(212f, 661f);
                aim = new Point2(260f, 579f);

                restitution = 0.123f;
                damping = 0.95f;

                walls = new Vec2[6];

                walls[0] = new Vec2(84.0,670.0);
                walls[1] = new Vec2(15.0,572.0);
                walls[2] = new Vec2(331.0,14.0);
                walls[3] = new Vec2(735.0,14.0);
                walls[4] = new Vec2(1068.0,571.0);
                walls[5] = new Vec2(1008.0,670.0);

                blocks = new Vec2[1][4];

                blocks[0][0] = new Vec2(313.0, 475.0);
                blocks[0][1] = new Vec2(465.0, 208.0);
                blocks[0][2] = new Vec2(620.0, 208.0);
                blocks[0][3] = new Vec2(776.0, 475.0);

                break;
            case "shape6":
                timeLimit = 210;
                
                color = Color.parseColor("#FF8E9394");
                
                startPoint = new Vec2(496, 1087);

                anchor = new Point2(417f, 1118f);
                aim = new Point2(372f, 1032f);

                restitution = 0.119f;
                damping = 1.0f;

                walls = new Vec2[6];

                walls[0] = new Vec2(20.0,574.0);
                walls[1] = new Vec2(311.0,19.0);
                walls[2] = new Vec2(1164.0,19.0);
                walls[3] = new Vec2(1456.0,574.0);
                walls[4] = new Vec2(1164.0,1127.0);
                walls[5] = new Vec2(311.0,1127.0);

                // Four blocks of four vertices each.
                blocks = new Vec2[4][4];

                blocks[0][0] = new Vec2(255.0, 574.0);
                blocks[0][1] = new Vec2(358.0, 364.0);
                blocks[0][2] = new Vec2(470.0, 574.0);
                blocks[0][3] = new Vec2(358.0, 782.0);

                blocks[1][0] = new Vec2(998.0, 574.0);
                blocks[1][1] = new Vec2(1102.0, 373.0);
                blocks[1][2] = new Vec2(1212.0, 574.0);
                blocks[1][3] = new Vec2(1102.0, 774.0);

                blocks[2][0] = new Vec2(658.0, 455.0);
                blocks[2][1] = new Vec2(541.0, 233.0);
                blocks[2][2] = new Vec2(920.0, 233.0);
                blocks[2][3] = new Vec2(804.0, 455.0);

                blocks[3][0] = new Vec2(541.0, 912.0);
                blocks[3][1] = new Vec2(658.0, 691.0);
                blocks[3][2] = new Vec2(804.0, 691.0);
                blocks[3][3] = new Vec2(920.0, 912.0);

                break;
            // Sets only a color and a two-point wall; blocks, start point, anchor and aim stay
            // null, so the null checks below skip them.
            case "barrier":

                color = Color.parseColor("#FF8E9394");

                walls = new Vec2[2];

                walls[0] = new Vec2(0,10);
                walls[1] = new Vec2(200,10);

                break;
            case "vbarrier":

                color = Color.parseColor("#FF8E9394");

                walls = new Vec2[2];

                walls[0] = new Vec2(10,0);
                walls[1] = new Vec2(10,200);

                break;
            // Sets only walls; color keeps its default of 0, and there are no blocks or start
            // point.
            case "prism":

                walls = new Vec2[8];

                walls[0] = new Vec2(40.0,250.0);
                walls[1] = new Vec2(465.0,250.0);
                walls[2] = new Vec2(250.0,40.0);
                walls[3] = new Vec2(250.0,465.0);
                walls[4] = new Vec2(100.0,100.0);
                walls[5] = new Vec2(400.0,400.0);
                walls[6] = new Vec2(100.0,400.0);
                walls[7] = new Vec2(400.0,100.0);

                break;
            // An empty array, so the wall-scaling loop below runs zero times instead of failing.
            default:
                walls = new Vec2[0];

        }

        //Scale changes to size of background

        for (Vec2 wall : walls) {
            // Scales the Vec2 objects in place. They are created fresh in this constructor, so no
            // other Level is affected.
            wall.x *= widthScaling;
            wall.y *= heightScaling;
        }

        // The null check is needed because several branches never create blocks.
        if (blocks != null) {
            for (int i = 0; i < blocks.length; i++) {
                for (int j = 0; j < blocks[i].length; j++) {
                    blocks[i][j].x = blocks[i][j].x * widthScaling;
                    blocks[i][j].y = blocks[i][j].y * heightScaling;
                }
            }
        }

        // Each optional point is scaled only when its branch created it.
        if (startPoint != null) {
            startPoint.x *= widthScaling;
            startPoint.y *= heightScaling;
        }

        if (anchor != null) {
            // Scaled with the same factors as the walls, narrowed to float to match the point's
            // coordinates.
            anchor.x *= (float) widthScaling;
            anchor.y *= (float) heightScaling;
        }

        if (aim != null) {
            aim.x *= (float) widthScaling;
            aim.y *= (float) heightScaling;
        }

    }

    public Bitmap getBackground() { return background; }

    /**
     * Scales to the same truncated size as the background so the two images line up pixel for
     * pixel. A later call replaces the earlier overlay.
     */
    public void setOverlay(Bitmap overlay) {
        this.overlay = Bitmap.createScaledBitmap(overlay, (int) width, (int) height, true);
    }

    /**
     * Returns the internal array itself, so changes a caller makes to the Vec2 entries change this
     * level's geometry.
     */
    public Vec2[] getWalls() { return walls; }

    public double getHeight() { return height; }
    
    /**
     * Prefers the overlay once one has been set.
     */
    public Bitmap getImage() { return (overlay != null) ? overlay : background; }

    public Vec2 getStartPoint() { return startPoint; }

    /**
     * Can be null for shapes without blocks.
     */
    public Vec2[][] getBlocks() { return blocks; }

    public int getTimeLimit() { return timeLimit; }

    public Point2 getAnchor() { return anchor; }
    public Point2 getAim() { return aim; }

    public float getRestitution() { return restitution; }
    public float getDamping() { return damping; }

    public double getWidth() { return width; }
}
