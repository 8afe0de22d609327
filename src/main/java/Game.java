import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen. Its thread shows the logo scene with its music, then plays the title track
 * and lists the ranks. Each frame adds one to effectCounter and repaints.
 */
public final class Game extends Canvas implements Runnable {

    /** Frames that the logo scene is shown for, at FRAME_MILLIS each. */
    static final int LOGO_FRAMES = 30;
    static final int FRAME_MILLIS = 100;

    /** 0 silences the sounds, 5 is the full level. */
    int soundVolume = 5;
    int effectCounter = 0;
    SceneImages scene;
    SoundPlayer soundPlayer;
    RankNetworkTask rankTask;

    public void run() {
        this.scene = new SceneImages(this, getWidth(), getHeight());
        this.scene.loadImages();
        this.scene.playMidi(this.soundVolume);
        for (int frame = 1; ; frame++) {
            if (frame == LOGO_FRAMES) {
                this.scene.stopMidi();
                this.scene.clearImages();
                this.soundPlayer = new SoundPlayer(this);
                this.soundPlayer.play(26);
                this.rankTask = new RankNetworkTask("UTF-8", 1);
                this.rankTask.mode = 1;
                this.rankTask.start();
            }
            this.effectCounter++;
            repaint();
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        if (this.scene != null && this.scene.bgImage != null) {
            g.drawImage(this.scene.bgImage, this.scene.centerX, this.scene.centerY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
