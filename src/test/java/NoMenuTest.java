/*
 * Starts the app with nomenu.jad's properties and checks that '*' during a song goes straight to
 * the main menu. The player stops and the game is not paused.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class NoMenuTest {

    @Test
    public void starLeavesTheSongAtOnceWhenTheMenuIsOff() throws Exception {
        MainCanvas canvas = Phone.start("nomenu.jad");
        Phone.startSong();
        DJDJ.player.resume();
        assertEquals(3, canvas.state);
        Phone.key(42);
        assertEquals(2, canvas.state);
        assertFalse(DJDJ.player.playing);
        assertFalse(canvas.game.paused);
    }
}
