/*
 * Starts the app with default properties, picks Exit with DOWN and FIRE, and checks three things:
 * the loop flag and the shared score store are cleared, and DJDJ is no longer the emulator's
 * current MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ExitTest {

    @Test
    public void opensOnTheMainMenuAndExitEndsTheMidlet() throws Exception {
        MainCanvas canvas = Phone.start(null);
        assertEquals(2, canvas.state);
        Phone.draw();
        Phone.action(Canvas.DOWN);
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        assertFalse(canvas.running);
        assertNull(ScoreStore.instance);
        assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof DJDJ);
    }
}
