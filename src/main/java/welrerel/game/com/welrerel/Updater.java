package welrerel.game.com.welrerel;

/**
 * Saves the game off the game loop's thread, once the frame that started it lets go of the lock.
 */
public class Updater implements Runnable {
    private final GameView view;

    public Updater(GameView view) {
        this.view = view;
    }

    @Override
    public void run() {
        synchronized (GameConfig.lock) {
            view.saveGame();
        }
    }
}
