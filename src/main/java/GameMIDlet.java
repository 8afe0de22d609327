import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class that the phone starts: shows Game and sets its thread going.
 */
public final class GameMIDlet extends MIDlet {

    private Game game;

    protected void startApp() {
        if (this.game == null) {
            this.game = new Game();
            Display.getDisplay(this).setCurrent(this.game);
            new Thread(this.game).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
