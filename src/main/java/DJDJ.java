/*
 * Holds the app's shared state in static fields and runs the MIDlet lifecycle. The first startApp
 * builds the canvas and starts its loop thread, and later calls only show it again. destroyApp
 * stops the loop, the sound and the score store.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class DJDJ extends MIDlet {

    public DJDJ() {
        // Only the JAD attribute In-Game-Menu: false turns the in-game menu off.
        inGameMenu = !"false".equals(getAppProperty("In-Game-Menu"));
    }

    protected void startApp() {
        if(canvas == null)
        {
            canvas = new MainCanvas(this);
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        canvas.running = false;
        player.stop();
        ScoreStore.getInstance().close();
    }

    static MainCanvas canvas;
    static SoundManager player = SoundManager.getInstance();
    static boolean inGameMenu;
    static boolean doubleSpeed;
    /**
     * Set when a song is started from the main menu and cleared by finishSong.
     */
    static boolean sessionActive;
}
