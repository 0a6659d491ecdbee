package welrerel.game.com.welrerel;

/**
 * A Pointer that regrows each round to the hit points it started with.
 */
public class Bonus extends Pointer {

    public Bonus(Vec2 centre, double angle, int r, int c, double cm) {
        super(centre, angle, r, c, cm);
    }

    @Override
    public void onFrame() {
        target = startRemaining;
    }
}
