package welrerel.game.com.welrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.fva.raybreaker.R;

import org.junit.Test;

public class StartTest extends GameHarness {

    @Test
    public void startShowsTheMenuOverTheGameAndTheHudStrip() {
        launch();
        ViewGroup container = activity.findViewById(R.id.Container);
        assertSame(FullscreenActivity.gameView, container.getChildAt(0));
        assertSame(FullscreenActivity.boardView, container.getChildAt(1));
        assertTrue(shown(activity.findViewById(R.id.menuPanel)));
        assertFalse(shown(activity.findViewById(R.id.continueButton)));
        assertTrue(activity.gameThread.isAlive());
        assertEquals("Sound On", ((TextView) activity.findViewById(R.id.Sound)).getText().toString());
        assertEquals("Particles On", ((TextView) activity.findViewById(R.id.particles)).getText().toString());
    }

    @Test
    public void labelsShowStoredSettingsOff() {
        prefs().edit().putBoolean("sound", false).putBoolean("particles", false).commit();
        launch();
        assertEquals("Sound Off", ((TextView) activity.findViewById(R.id.Sound)).getText().toString());
        assertEquals("Particles Off", ((TextView) activity.findViewById(R.id.particles)).getText().toString());
        assertFalse(FullscreenActivity.audio.soundEnabled);
        assertFalse(GameConfig.particlesOn);
    }
}
