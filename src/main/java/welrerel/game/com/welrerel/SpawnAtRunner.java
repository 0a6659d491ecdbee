package welrerel.game.com.welrerel;

class SpawnAtRunner implements Runnable {

    final GameView owner;
    final int val1;
    final int val2;

    SpawnAtRunner(GameView owner, int val1, int val2) {
        this.owner = owner;
        this.val1 = val1;
        this.val2 = val2;
    }
    /**
     * Uses the ints captured at construction, not values current when run executes.
     */
    public void run() {
        Spawner.spawnAt(val1,val2);
    }
}
