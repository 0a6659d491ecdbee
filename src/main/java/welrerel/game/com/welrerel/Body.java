/*
 * Builds a collidable, drawable shape from one cell of FullscreenActivity.spriteGrid. The
 * constructor copies the cell's wall points, rotates them about the sprite's centre, places them
 * at the given location and records an axis-aligned bounding box around them. The centre cx, cy
 * and angleDeg drive drawing, while collides works on the edges array and the two centres.
 * translate and moveTo shift the centre and the box together; no method here moves the vertices.
 */
package welrerel.game.com.welrerel;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

public class Body implements Serializable {

    float cx;
    float cy;
    float angleDeg;
    float halfWidth;
    float halfHeight;
    int row, column;
    double maxY,minY;
    double maxX,minX;
    Vec2[] vertices;
    double angle;
    Segment[] edges;

    /**
     * angle is in radians. row and column pick the spriteGrid cell whose walls, size and bitmap
     * this body uses for its whole life.
     */
    public Body (Vec2 location,double angle,int row,int column){
        this.cx = (float)location.getX();
        this.cy = (float)location.getY();
        this.column = column;
        this.row = row;
        this.angle = angle;
        angleDeg = (float) Math.toDegrees(this.angle);
        // copy the sprite's vertices and find its centre
        Vec2 centre = new Vec2(((double) (FullscreenActivity.spriteGrid[this.row][this.column].getWidth())) / 2.0, ((double) (FullscreenActivity.spriteGrid[this.row][this.column].getHeight()) / 2.0));
        this.vertices = new Vec2[FullscreenActivity.spriteGrid[this.row][this.column].getWalls().length];

        int c = 0;
        while (c < this.vertices.length) {
            this.vertices[c] = new Vec2(FullscreenActivity.spriteGrid[this.row][this.column].getWalls()[c].x, FullscreenActivity.spriteGrid[this.row][this.column].getWalls()[c].y);
            ++c;
        }

        // now rotate vertices to angle of drop
        int length = vertices.length;
        halfWidth = (float) FullscreenActivity.spriteGrid[this.row][this.column].getWidth() / 2;
        halfHeight = (float)FullscreenActivity.spriteGrid[this.row][this.column].getHeight() / 2;
        // aTX and aTY turn sprite-local points into world points: the sprite's top-left corner
        // lands at location minus half its size, so the sprite centre lands on location.
        double aTX = location.x - halfWidth;
        double aTY = location.y - halfHeight;
        // Bounds are seeded so that any vertex within -getScreenHeight..2*getScreenHeight in y, or the matching
        // getScreenWidth range in x, replaces them.
        minY = GameConfig.getScreenHeight() * 2;
        maxY = -GameConfig.getScreenHeight();
        minX = GameConfig.getScreenWidth() * 2;
        maxX = -GameConfig.getScreenWidth();

        for (int b = 0; b < length; ++b) {
            // Each vertex is rotated about the sprite centre and then shifted. For a 100x60 sprite
            // (centre 50,30), vertex (100,30), angle π/2 and location (200,300): vX=50 and vY=0
            // give x=0 and y=50. That is (50,80), and adding (150,270) gives (200,350).
            double vX = this.vertices[b].x - centre.x;
            double vY = this.vertices[b].y - centre.y;
            double x = (vX * Math.cos(angle)) - (vY * Math.sin(angle));
            double y = (vX * Math.sin(angle)) + (vY * Math.cos(angle));
            this.vertices[b].x = x + centre.x;
            this.vertices[b].y = y + centre.y;
            this.vertices[b].x = this.vertices[b].x + aTX;
            this.vertices[b].y = this.vertices[b].y + aTY;
            if (this.vertices[b].getY() < minY) {
                minY = this.vertices[b].getY();
            }
            if (this.vertices[b].getY() > maxY) {
                maxY = this.vertices[b].getY();
            }
            if (this.vertices[b].getX() < minX) {
                minX = this.vertices[b].getX();
            }
            if (this.vertices[b].getX() > maxX) {
                maxX = this.vertices[b].getX();
            }
        }
    }

    public Segment getEdge(int i){
        return edges[i];
    }

    /**
     * Only each edge's start point and the y bounds are shifted by t; cy and the vertices keep
     * their values.
     */
    public void translateY(double t){
        for(Segment s:edges){
            s.start.setY(s.start.getY()+t);
        }

        minY += t;
        maxY += t;
    }

    /**
     * Shifts the centre and all four bounds by the same amount; the vertices and edges are not
     * moved here.
     */
    public void translate(double x,double y){

        cx += (float)x;
        cy += (float)y;
        maxY += y;
        minY += y;
        minX += x;
        maxX += x;
    }

    public void draw(Canvas canvas,Paint paint){
        paint.setStrokeWidth(5.0f);

        // Rotating the canvas about the centre and drawing the unrotated bitmap at centre minus
        // half size shows it turned by angleDeg; restore keeps the rotation out of later draws.
        canvas.save();
        canvas.rotate(angleDeg, cx, cy);
        canvas.drawBitmap(FullscreenActivity.spriteGrid[row][column].getBackground(), (float) (cx - halfWidth), (float) (cy - halfHeight), paint);
        canvas.restore();

    }

    /**
     * Returns true if any pair of edges crosses, or if the segment between the two centres crosses
     * no edge of this body, or no edge of the other. It returns false only when the edges stay
     * apart and that segment crosses both outlines.
     */
    public boolean collides(SegmentedObstacle i){
        Segment[] others = i.getEdges();

        for(Segment a:this.edges){
            for(Segment t:others){
                if(a.intersects(t)) return true;
            }
        }

        Segment midPoints = new Segment(new Vec2(this.cx,this.cy),new Vec2(i.cx,i.cy));
        boolean inA = false;
        boolean inB = false;

        // inA: the line between the centres crosses one of this body's edges
        for(Segment a: edges){
            if(a.intersects(midPoints)){
                inA = true;
                break;
            }
        }
        // if the line does not cross this body, one shape lies inside the other
        if(!inA){return true;}

        for(Segment b:others) {
            if (b.intersects(midPoints)) {
                inB = true;
                break;
            }
        }

        if(!inB){return true;}

        return false;
    }

    public Segment[] getEdges(){
        return this.edges;
    }

    /**
     * Changes only the drawing angle; the vertices and bounds keep the rotation made in the
     * constructor.
     */
    public void setAngle(double a){
        this.angle = a;
        angleDeg = (float) Math.toDegrees(this.angle);
    }

    /**
     * Turning the target point into a delta lets translate carry the bounds along with the centre.
     */
    public void moveTo(double x,double y){
        double dx = x - this.cx;
        double dy = y - this.cy;
        this.translate(dx,dy);
    }
}
