package welrerel.game.com.welrerel;

class SpawnBetweenRunner implements Runnable {

    final GameView owner;
    final int score;
    final int best;

    SpawnBetweenRunner(GameView owner, int score, int best) {
        this.owner = owner;
        this.score = score;
        this.best = best;
    }
    /**
     * Arguments are fixed when built, so a delayed run still shows them.
     */
    public void run() {
        Spawner.showScore(score,best);
    }
}
