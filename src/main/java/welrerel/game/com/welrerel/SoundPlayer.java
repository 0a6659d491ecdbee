package welrerel.game.com.welrerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.widget.TextView;

import com.fva.raybreaker.R;

/**
 * Wraps one SoundPool; each play method does nothing while soundEnabled is false.
 */
public class SoundPlayer {
    boolean soundEnabled = true;

    boolean loopPlaying;
    int loopStreamId = 0;
    int chargeStreamId = 0;

    boolean cannonPlaying;
    int hitSoundId;
    int hitBarrierSoundId;
    int sparkSoundId;
    int destroySoundId;
    int prismSoundId;
    int cannonSoundId;
    int clangSoundId;
    int railSoundId;
    int gameOverSoundId;
    SoundPool soundPool;

    TextView soundLabel;

    public SoundPlayer (FullscreenActivity c) {
        soundLabel = c.findViewById(R.id.Sound);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_GAME)
                .build();
        // At most 20 streams play at once; past that SoundPool drops the lowest priority first,
        // here hit (1) before cannon (6).
        soundPool = new SoundPool.Builder()
                .setMaxStreams(20)
                .setAudioAttributes(audioAttributes)
                .build();
        cannonPlaying = false;

        // load() returns an id at once and decodes in the background, so play calls made too early
        // may stay silent.
        hitSoundId = soundPool.load(c, R.raw.hit, 1);
        hitBarrierSoundId = soundPool.load(c, R.raw.hit_barrier, 1);
        sparkSoundId = soundPool.load(c, R.raw.spark, 1);
        destroySoundId = soundPool.load(c, R.raw.destroy, 1);
        prismSoundId = soundPool.load(c, R.raw.prism, 1);
        cannonSoundId = soundPool.load(c, R.raw.cannon, 1);
        clangSoundId = soundPool.load(c, R.raw.clang, 1);
        railSoundId = soundPool.load(c, R.raw.rail, 1);
        gameOverSoundId = soundPool.load(c, R.raw.game_over, 1);

        SharedPreferences mPrefs = c.getSharedPreferences(
                "com.fva.raybreaker.PREF_DEFAULT",
                Context.MODE_PRIVATE);
        // Defaults to sound on when the key has never been saved.
        soundEnabled = mPrefs.getBoolean("sound", true);
        // The label shows the stored setting from the start; the TextView change is posted to the
        // UI thread.
        c.runOnUiThread(soundEnabled ? new SoundOnRunnable(this) : new SoundOffRunnable(this));
    }

    public void playClang() {
        if (soundEnabled) {
            soundPool.play(clangSoundId, 0.2f, 0.2f, 2, 0, 1f);
            /*
            1st argument - sound id
            1st float value - left volume value (range = 0.0 to 1.0)
            2nd float value - right volume value (range = 0.0 to 1.0)
            2 - priority (0 = lowest)
            no repeat
            1f = normal playback rate
            */
        }
    }

    /**
     * Keeps the looping spark stream in step with volume: starts it on the first positive value,
     * adjusts it while playing, stops it at zero or below. Volumes above 1.0 are clamped, e.g. 1.7
     * plays at 1.0.
     */
    public void setLoopVolume(float volume) {
        if (soundEnabled) {
            if (!loopPlaying) {
                if (volume > 0.0f) {
                    loopPlaying = true;
                    // Loop count -1 repeats until stop(); loopPlaying keeps a second copy from
                    // starting.
                    loopStreamId = soundPool.play(sparkSoundId,
                            volume > 1.0f ? 1.0f : volume,
                            volume > 1.0f ? 1.0f : volume,
                            5, -1, 1f);
                }
            } else {
                if (volume > 0.0f) {
                    soundPool.setVolume(loopStreamId, volume > 1.0f ? 1.0f : volume, volume > 1.0f ? 1.0f : volume);
                } else {
                    soundPool.stop(loopStreamId);
                    loopPlaying = false;
                }
            }
        } else if (loopPlaying) {
            // The loop may have started before sound was switched off, so it is stopped here
            // rather than left running.
            soundPool.stop(loopStreamId);
            loopPlaying = false;
        }

    }
    public void playDestroy() {
        if (soundEnabled) {
            soundPool.play(destroySoundId, 0.5f, 0.5f, 2, 0, 1f);
            /*
            1st argument - sound id
            1st float value - left volume value (range = 0.0 to 1.0)
            2nd float value - right volume value (range = 0.0 to 1.0)
            2 - priority (0 = lowest)
            no repeat
            1f = normal playback rate
            */
        }
    }

    public void playGameOver() {
        if (soundEnabled) {
            soundPool.play(gameOverSoundId, 0.3f, 0.3f, 3, 0, 1f);
        }
    }

    public void playHit() {
        if (soundEnabled) {
            soundPool.play(hitSoundId, 0.8f, 0.8f, 1, 0, 1f);
            /*
            1st argument - sound id
            1st float value - left volume value (range = 0.0 to 1.0)
            2nd float value - right volume value (range = 0.0 to 1.0)
            1 - priority (0 = lowest)
            no repeat
            1f = normal playback rate
             */
        }
    }

    public void playHitBarrier() {
        if (soundEnabled) {
            soundPool.play(hitBarrierSoundId, 0.9f, 0.9f, 1, 0, 1f);
        }
    }

    public void playPrism() {
        if (soundEnabled) {
            soundPool.play(prismSoundId, 0.2f, 0.2f, 2, 0, 1f);
            /*
            1st argument - sound id
            1st float value - left volume value (range = 0.0 to 1.0)
            2nd float value - right volume value (range = 0.0 to 1.0)
            2 - priority (0 = lowest)
            no repeat
            1f = normal playback rate
             */
        }
    }

    public void playRail() {
        if (soundEnabled) {
            soundPool.play(railSoundId, 0.3f, 0.3f, 4, 0, 1f);
        }
    }

    public void startCannon() {
        if (soundEnabled) {
            // Only the newest stream id is kept, so stopCannon stops only the last started cannon
            // loop.
            chargeStreamId = soundPool.play(cannonSoundId, 0.5f, 0.5f, 6, -1, 1f);
            /*
            1st argument - sound id
            1st float value - left volume value (range = 0.0 to 1.0)
            2nd float value - right volume value (range = 0.0 to 1.0)
            6 - priority (0 = lowest)
            -1 = loop
            1f = normal playback rate
             */
        }
    }

    public void stopCannon() {
        if (soundEnabled) {
            soundPool.stop(chargeStreamId);
        }
    }

    public void stopAll() {
        if (soundEnabled) {
            soundPool.stop(loopStreamId);
            // Cleared so the next positive setLoopVolume starts a fresh loop.
            loopPlaying = false;
            stopCannon();
        }
    }
}
