/*
 * Runs the game in a headless MicroEmulator and checks how the scene, its MIDI player and
 * SoundPlayer move through their states, using the silent media players. The first test waits for
 * the real start path through GameMIDlet. The others build Game, SceneImages and SoundPlayer
 * directly and drive them by hand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager.SilentPlayer;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameTest {

    /** Starts the game as the phone does; Canvas and Image need the device that this sets up. */
    @BeforeClass
    public static void startPhone() {
        // Launches GameMIDlet with an in-memory record store and the system class loader, so the
        // test sees the same classes as the MIDlet it starts.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
    }

    @Test
    public void startShowsGameWithItsLoadedScene() throws InterruptedException {
        // Polls every 50 ms, for about 5 seconds at most, until the current displayable is a Game
        // whose thread has counted a frame. Run counts a frame only after it has loaded the scene
        // and started its MIDI.
        Object shown = null;
        // The phone starts the MIDlet on a thread of its own.
        for (int i = 0; i < 100 && !(shown instanceof Game && ((Game) shown).effectCounter > 0); i++) {
            Thread.sleep(50);
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            shown = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
        }
        Game game = (Game) shown;
        assertTrue(game.effectCounter > 0);
        assertEquals(game.getWidth() / 2, game.scene.centerX);
        assertNotNull(game.scene.bgImage);
        assertNotNull(game.scene.extraImages[2]);
        assertNotNull(game.scene.midiPlayer);
    }

    @Test
    public void logoSceneLoadsPlaysAndDropsItsImages() {
        // Width 241 gives centerX 120 because half the width is taken by integer division, and
        // height 320 gives 160. The item and status images must exist straight after construction,
        // before loadImages.
        SceneImages scene = new SceneImages(new Game(), 241, 320);
        assertEquals(120, scene.centerX);
        assertEquals(160, scene.centerY);
        assertNotNull(scene.itemImage);
        assertNotNull(scene.statusImages[0]);
        assertNotNull(scene.statusImages[1]);
        scene.loadImages();
        assertNotNull(scene.bgImage);
        for (int i = 0; i < 5; i++) {
            assertNotNull(scene.numberImages[i]);
        }
        for (int i = 0; i < 3; i++) {
            assertNotNull(scene.extraImages[i]);
        }

        // The expected values tie volume to the player. Volume 4 plays once at level 100, volume 0
        // stops the player and leaves it prefetched, and volume 2 restarts the same player at
        // level 50.
        scene.playMidi(4);
        SilentPlayer midi = (SilentPlayer) scene.midiPlayer;
        assertEquals(Player.STARTED, midi.getState());
        assertEquals(100, midi.getLevel());
        assertEquals(1, midi.getLoopCount());
        scene.playMidi(0);
        assertEquals(Player.PREFETCHED, midi.getState());
        scene.playMidi(2);
        assertSame(midi, scene.midiPlayer);
        assertEquals(Player.STARTED, midi.getState());
        assertEquals(50, midi.getLevel());

        // clearImages must drop the status array itself, not only its entries.
        scene.clearImages();
        assertNull(scene.itemImage);
        assertNull(scene.statusImages);
    }

    @Test
    public void soundPlayerLoopsTracksAndHoldsEffectsForTheCounter() {
        Game game = new Game();
        SoundPlayer sound = new SoundPlayer(game);
        // Track 26 is MIDI and loops without end, shown by loop count -1.
        sound.play(26);
        SilentPlayer track = (SilentPlayer) sound.player;
        assertEquals("audio/midi", track.getContentType());
        assertEquals(Player.STARTED, track.getState());
        assertEquals(-1, track.getLoopCount());
        assertEquals(100, track.getLevel());
        assertTrue(sound.looping);

        // With the counter below 5, an effect closes the running track and loads its WAV but
        // leaves it unrealized. At 5 the held effect starts once and the counter is reset to 0.
        game.effectCounter = 4;
        sound.play(1);
        assertEquals(Player.CLOSED, track.getState());
        SilentPlayer held = (SilentPlayer) sound.player;
        assertEquals("audio/x-wav", held.getContentType());
        assertEquals(Player.UNREALIZED, held.getState());
        assertFalse(sound.looping);

        game.effectCounter = 5;
        sound.play(1);
        SilentPlayer effect = (SilentPlayer) sound.player;
        assertEquals(Player.STARTED, effect.getState());
        assertEquals(1, effect.getLoopCount());
        assertEquals(0, game.effectCounter);

        // At volume 0 a new track is ignored, so the effect player stays in place.
        game.soundVolume = 0;
        sound.play(27);
        assertSame(effect, sound.player);

        sound.stop();
        assertNull(sound.player);
        assertEquals(Player.CLOSED, effect.getState());
        assertFalse(sound.looping);
    }
}
