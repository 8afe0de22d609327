/*
 * Plays one sound at a time from a table of resource paths and MIME types, and plays nothing while
 * game.soundVolume is 0. play() maps the caller's code to a table row, stops and releases the
 * previous player through stop(), and creates a new one. It starts the new player only for music
 * rows 26, 27, 28 and 32, which loop without end, or when game.effectCounter has reached 5, which
 * it then resets. stop() clears the looping flag and frees the player.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

    /**
     * Rows 0 to 21 are WAV effects, rows 22 to 24 item jingles and rows 25 to 33 music tracks,
     * each as a path and a MIME type.
     */
    private String[][] soundTable = {
        {"/01_move.wav", "audio/x-wav"},
        {"/02_select.wav", "audio/x-wav"},
        {"/03_att_air1.wav", "audio/x-wav"},
        {"/04_att_air2.wav", "audio/x-wav"},
        {"/05_att1.wav", "audio/x-wav"},
        {"/06_att2.wav", "audio/x-wav"},
        {"/07_att3.wav", "audio/x-wav"},
        {"/08_skill_air1.wav", "audio/x-wav"},
        {"/09_skill_air2.wav", "audio/x-wav"},
        {"/10_skill_air3.wav", "audio/x-wav"},
        {"/11_skill_att1.wav", "audio/x-wav"},
        {"/12_skill_att2.wav", "audio/x-wav"},
        {"/13_skill_att3.wav", "audio/x-wav"},
        {"/14_defense.wav", "audio/x-wav"},
        {"/15_arm_att.wav", "audio/x-wav"},
        {"/16_pole_att.wav", "audio/x-wav"},
        {"/17_whip_att.wav", "audio/x-wav"},
        {"/18_drum_att.wav", "audio/x-wav"},
        {"/19_dog_att.wav", "audio/x-wav"},
        {"/20_down.wav", "audio/x-wav"},
        {"/21_die_man.wav", "audio/x-wav"},
        {"/22_die_woman.wav", "audio/x-wav"},
        {"/23_item1.mid", "audio/midi"},
        {"/24_item2.mid", "audio/midi"},
        {"/25_item3.mid", "audio/midi"},
        {"/b01_logo.mid", "audio/midi"},
        {"/b02_main.mid", "audio/midi"},
        {"/b03_sce.mid", "audio/midi"},
        {"/b04_sce_1.mid", "audio/midi"},
        {"/b05_boss.mid", "audio/midi"},
        {"/b06_start.mid", "audio/midi"},
        {"/b07_clear.mid", "audio/midi"},
        {"/b08_ending.mid", "audio/midi"},
        {"/b09_ending_1.mid", "audio/midi"}
    };
    Player player;
    private Game game;
    int currentSound;
    boolean looping = false;

    public SoundPlayer(Game game) {
        this.game = game;
    }

    public final void play(int codeIndex) {
        if (this.game.soundVolume == 0) {
            return;
        }
        // sound codes up to 25 are 1-based
        if (codeIndex <= 25) {
            // Example: code 1 becomes row 0 ("/01_move.wav") and code 25 becomes row 24. Codes
            // above 25 are used as row numbers directly, so 26 is "/b02_main.mid".
            codeIndex--;
        }
        this.stop();

        if (codeIndex == 26 || codeIndex == 27 || codeIndex == 28 || codeIndex == 32) {
            this.currentSound = codeIndex;
            // currentSound and looping record which looping track is active; stop() clears looping
            // again.
            this.looping = true;
        }
        try {
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream(this.soundTable[codeIndex][0]), this.soundTable[codeIndex][1]);
        } catch (IOException exc) {
            exc.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        // For the other rows the player is created but not started unless effectCounter is at
        // least 5.
        if (codeIndex == 26 || codeIndex == 27 || codeIndex == 28 || codeIndex == 32 || this.game.effectCounter >= 5) {
            this.game.effectCounter = 0;
            try {
                this.player.prefetch();
                // -1 makes the four music rows repeat until stopped; everything else plays once.
                this.player.setLoopCount(codeIndex == 26 || codeIndex == 27 || codeIndex == 28 || codeIndex == 32 ? -1 : 1);
                ((VolumeControl) this.player.getControl("VolumeControl")).setLevel(this.game.soundVolume * 20);
                this.player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }


    }

    public final void stop() {
        this.looping = false;

        if (this.player != null) {
            try {
                this.player.stop();
                // Deallocating and closing free the player's resources; nulling it makes the next
                // play() build a fresh player.
                this.player.deallocate();
                this.player.close();
                this.player = null;
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }


    }
}
