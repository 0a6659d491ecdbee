/*
 * Runnable that sets the player's sound label to "Sound On".
 */
package welrerel.game.com.welrerel;

class SoundOnRunnable implements Runnable {
    final SoundPlayer p;

    SoundOnRunnable(SoundPlayer player) {
        p = player;
    }

    @Override
    public void run() {
        p.soundLabel.setText("Sound On");
    }
}
