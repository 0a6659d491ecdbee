/*
 * Runnable that hands the score and best values, fixed at construction, to Spawner.showNewBest
 * each time it runs.
 */
package welrerel.game.com.welrerel;

class SpawnAtRunner implements Runnable {

    final GameView owner;
    final int score;
    final int best;

    SpawnAtRunner(GameView owner, int score, int best) {
        this.owner = owner;
        this.score = score;
        this.best = best;
    }
    public void run() {
        Spawner.showNewBest(score,best);
    }
}
