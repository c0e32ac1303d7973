import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * Starts DJDJ in MicroEmulator's headless host and drives its canvas as the phone does: keys and
 * paints run on the host's event thread, one after another.
 */
class Phone {

    static MainCanvas start(String properties) throws Exception {
        org.microemu.app.Headless.main(properties == null ? new String[] {
            "--appclassloader", "system", "DJDJ"
        } : new String[] {
            "--appclassloader", "system", "DJDJ", "--propertiesjad", properties
        });
        for(int i = 0; i < 100 && DJDJ.canvas == null; i++)
            Thread.sleep(100);
        return DJDJ.canvas;
    }

    static void paint() throws Exception {
        DJDJ.canvas.repaint();
        onEventThread(null);
    }

    /**
     * Paints a screen other than the song's here, so that a failure in it fails the test.
     */
    static void draw() {
        MainCanvas c = DJDJ.canvas;
        c.paint(Image.createImage(c.getWidth(), c.getHeight()).getGraphics());
    }

    static void key(int keyCode) throws Exception {
        hit(-1, 0, keyCode);
    }

    static void action(int gameAction) throws Exception {
        key(DJDJ.canvas.getKeyCode(gameAction));
    }

    /**
     * Puts the note at noteIndex (when not -1) on the hit line at the given frame and presses the
     * key there, with no paint in between.
     */
    static void hit(final int noteIndex, final int frame, final int keyCode) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                if(noteIndex != -1)
                    at(noteIndex, frame);
                DJDJ.canvas.keyPressed(keyCode);
            }
        });
        paint();
    }

    /**
     * Runs task (when not null) on the host's event thread after what is queued there, and waits.
     */
    static void onEventThread(final Runnable task) throws Exception {
        final boolean done[] = new boolean[1];
        Display.getDisplay(DJDJ.canvas.midlet).callSerially(new Runnable() {
            public void run() {
                if(task != null)
                    task.run();
                synchronized(done)
                {
                    done[0] = true;
                    done.notify();
                }
            }
        });
        synchronized(done)
        {
            while(!done[0])
                done.wait();
        }
    }

    /**
     * Starts the song from the main menu, then stops its clock so that a test sets the notes and
     * the frame itself.
     */
    static void startSong() throws Exception {
        DJDJ.canvas.state = 2;
        DJDJ.canvas.menuSelection = 0;
        action(Canvas.FIRE);
        DJDJ.player.pause();
        Thread.sleep(300);
    }

    static void at(int noteIndex, int frame) {
        DJDJ.canvas.noteIndex = noteIndex;
        DJDJ.canvas.frame = frame;
    }
}
