/*
 * Runnable that sets the player's sound label to "Sound Off".
 */
package welrerel.game.com.welrerel;

class SoundOffRunnable implements Runnable {
    final SoundPlayer p;

    SoundOffRunnable(SoundPlayer player) {
        p = player;
    }

    @Override
    public void run() {
        p.soundLabel.setText("Sound Off");
    }
}
