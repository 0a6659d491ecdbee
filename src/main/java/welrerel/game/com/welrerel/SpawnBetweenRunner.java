package welrerel.game.com.welrerel;

class SpawnBetweenRunner implements Runnable {

    final GameView owner;
    final int val1;
    final int val2;

    SpawnBetweenRunner(GameView owner, int val1, int val2) {
        this.owner = owner;
        this.val1 = val1;
        this.val2 = val2;
    }
    /**
     * Arguments are fixed when built, so a delayed run still spawns with them.
     */
    public void run() {
        Spawner.spawnBetween(val1,val2);
    }
}
