/*
 * Holds the logo scene's images and a single MIDI player for a screen of the given size. The
 * constructor records the screen centre and calls loadResources(), which loads the item image, the
 * two status images /logo/s0.png and /logo/s1.png, and one player for /g.mid. loadImages() is a
 * separate step that fills the background, five number images and three extra images. playMidi()
 * and stopMidi() drive that one player, and clearImages() drops the item and status images. A
 * missing image leaves a null entry instead of failing.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SceneImages {

    Graphics graphics;
    Game game;
    int state = 1;
    private int width = 0;
    private int height = 0;
    int counter = 999;
    Image itemImage = null;
    int centerX = 0;
    int centerY = 0;
    Image bgImage;
    Image[] numberImages;
    Image[] extraImages;
    Image[] statusImages = new Image[2];
    int idleState = 0;
    int activeState = 1;
    int doneState = 2;
    int frame;
    Player midiPlayer = null;

    public SceneImages(Game game, int width, int height) {
        this.game = game;
        this.width = width;
        this.height = height;

        this.centerX = this.width / 2;
        this.centerY = this.height / 2;

        System.out.println(new StringBuffer().append("cx===").append(this.centerX).toString());
        System.out.println(new StringBuffer().append("cy====").append(this.centerY).toString());

        this.loadResources();
    }

    private void loadResources() {
        // The null check keeps an already loaded item image; a failed load leaves it null.
        if (this.itemImage == null) {
            try {
                this.itemImage = Image.createImage("/240/it/it_000.png");
            } catch (IOException e) {
                
            }
        }

        try {
            for (int i = 0; i < 2; i++) {
                this.statusImages[i] = loadImage(new StringBuffer().append("s").append(i).toString());
            }

            this.createMidiPlayer();
        } catch (Exception e) {
        }
    }

    public final void clearImages() {
        this.itemImage = null;
        if (this.statusImages != null) {
            for (int i = 0; i < this.statusImages.length; i++) {
                if (this.statusImages[i] != null) {
                    this.statusImages[i] = null;
                }
            }
        }
        this.statusImages = null;
    }

    /**
     * Builds "/logo/<name>.png", for example "s1" gives "/logo/s1.png". On failure it logs and
     * returns null, so arrays filled with it may hold nulls.
     */
    private static Image loadImage(String resourceName) {
        try {
            return Image.createImage(new StringBuffer().append("/logo/").append(resourceName).append(".png").toString());
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("load_Image:").append(resourceName).append(" don't exist!").toString());
        }
        return null;
    }

    public final void loadImages() {
        try {
            this.bgImage = loadImage("bg");
            this.numberImages = new Image[5];
            for (int i = 0; i < this.numberImages.length; i++) {
                this.numberImages[i] = loadImage(new StringBuffer().append(i).toString());
            }
            this.extraImages = new Image[3];
            for (int i = 0; i < this.extraImages.length; i++) {
                // Extra images are named 5 to 7 and follow the number images 0 to 4.
                this.extraImages[i] = loadImage(new StringBuffer().append(i + 5).toString());
            }
        } catch (Exception e) {
        }
        this.frame = 0;
    }

    /**
     * A level of 0 or less only stops the player. A positive level is multiplied by 25 for
     * VolumeControl, so 4 gives 100. Playback is set to one pass.
     */
    public final synchronized void playMidi(int volumeLevel) {
        if (volumeLevel > 0) {
            try {
                this.stopMidi();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // Null when /g.mid could not be turned into a player.
                if (this.midiPlayer == null) {
                    return;
                }
                this.midiPlayer.realize();
                this.midiPlayer.prefetch();
                ((VolumeControl) midiPlayer.getControl("VolumeControl")).setLevel(volumeLevel * 25);
                midiPlayer.setLoopCount(1);
                midiPlayer.start();
            } catch (MediaException e) {
            }
        } else {
            this.stopMidi();
        }
    }

    public final void stopMidi() {
        try {
            if (this.midiPlayer == null) {
                return;
            }
            this.midiPlayer.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the player once; later calls keep the existing one.
     */
    private void createMidiPlayer() {
        try {
            if (this.midiPlayer != null) {
                return;
            }
            this.midiPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/g.mid"), "audio/midi");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
