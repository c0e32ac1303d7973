/*
 * Drives one running app through menus, hit judgements, the in-game menu keys, song end and game
 * over. All tests share the canvas started once, along with the static state. Each test therefore
 * begins with Phone.startSong, which starts the song again with its clock stopped, and then sets
 * noteIndex and frame itself. Key codes are the digit and star characters: 52 '4', 53 '5', 42 '*',
 * 49 '1', 50 '2', 51 '3'.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {

    static MainCanvas canvas;
    static GameScreen game;

    @BeforeClass
    public static void startMidlet() throws Exception {
        canvas = Phone.start(null);
        game = canvas.game;
    }

    @Test
    public void startBeginsTheSong() throws Exception {
        canvas.state = 2;
        canvas.menuSelection = 0;
        Phone.action(Canvas.DOWN);
        assertEquals(1, canvas.menuSelection);
        Phone.action(Canvas.UP);
        assertEquals(0, canvas.menuSelection);
        Phone.draw();
        Phone.action(Canvas.FIRE);
        assertEquals(3, canvas.state);
        assertTrue(DJDJ.sessionActive);
        // Half a second at 100 ms ticks is about five ticks, enough to move noteIndex on.
        Thread.sleep(500);
        assertTrue(DJDJ.player.playing);
        assertTrue(canvas.noteIndex > 0);
    }

    @Test
    public void hitsOnEvenFramesArePerfectAndOnOddFramesGood() throws Exception {
        Phone.startSong();
        // Notes 14 to 16 are in lane 0.
        Phone.hit(14, 2, 52);
        Phone.hit(15, 2, 52);
        // The second perfect in a row sets a max combo of 2: a bonus of 2*75.
        assertEquals(2, game.perfectCount);
        assertEquals(2, game.maxCombo);
        assertEquals(350, game.score);
        assertEquals(23, game.lifeGauge);
        // Frame 3 is odd, so note 16 is half a row off the hit line. That makes it a good, which
        // breaks the combo and adds 50, from 350 to 400.
        Phone.hit(16, 3, 52);
        assertEquals(1, game.goodCount);
        assertEquals(0, game.combo);
        assertEquals(400, game.score);
    }

    @Test
    public void wrongLaneIsMissAndPassedNoteIsPoor() throws Exception {
        Phone.startSong();
        // Key 53 is not lane 0's key, so the note counts as a miss.
        Phone.hit(14, 2, 53);
        assertEquals(1, game.missCount);
        assertEquals(22, game.lifeGauge);
        assertEquals(-1L, GameScreen.noteState[13]);
        game.judgement = -2;
        Phone.at(20, 0);
        Phone.paint();
        assertEquals(1, game.poorCount);
        assertEquals(21, game.lifeGauge);
        assertEquals(0, game.score);
    }

    @Test
    public void starPausesTheClockAndOneResumesIt() throws Exception {
        Phone.startSong();
        Phone.at(0, 0);
        DJDJ.player.resume();
        Thread.sleep(300);
        Phone.key(42);
        assertTrue(game.paused);
        // This wait lets any tick already in flight land before noteIndex is read.
        Thread.sleep(200);
        int stoppedAt = canvas.noteIndex;
        Thread.sleep(400);
        assertEquals(stoppedAt, canvas.noteIndex);
        Phone.key(49);
        Thread.sleep(400);
        assertFalse(game.paused);
        assertTrue(canvas.noteIndex > stoppedAt);
    }

    @Test
    public void helpReturnsToThePausedSong() throws Exception {
        Phone.startSong();
        Phone.key(42);
        // '*' opens the in-game menu, then '2' opens help.
        Phone.key(50);
        assertEquals(13, canvas.state);
        Phone.draw();
        Phone.key(53);
        assertEquals(3, canvas.state);
        assertTrue(game.paused);
        assertFalse(DJDJ.player.playing);
    }

    @Test
    public void threeTogglesDoubleSpeed() throws Exception {
        Phone.startSong();
        Phone.key(42);
        // '3' flips double speed. The ticks go to 50 ms, and the menu item then offers the other
        // speed.
        Phone.key(51);
        assertEquals(50, DJDJ.player.frameInterval);
        assertEquals("3.Speed 1X", game.menuItems[2]);
        Phone.key(51);
        assertEquals(100, DJDJ.player.frameInterval);
        assertEquals("3.Speed 2X", game.menuItems[2]);
    }

    @Test
    public void mainMenuFromTheSongStartsItAgainFromTheTop() throws Exception {
        Phone.startSong();
        Phone.at(30, 0);
        Phone.key(42);
        Phone.key(52);
        assertEquals(2, canvas.state);
        // Main menu stopped the player, which drops the MIDI player. FIRE then starts from the
        // top, not from note 30; the bound of 1 allows one tick before the check.
        assertNull(DJDJ.player.music);
        Phone.action(Canvas.FIRE);
        assertTrue(canvas.noteIndex <= 1);
        assertTrue(DJDJ.player.playing);
    }

    @Test
    public void songEndShowsResultsAndKeepsTheBestScore() throws Exception {
        Phone.startSong();
        int best = ScoreStore.getInstance().best + 1000;
        game.score = best;
        // Setting noteIndex to the note count puts the clock past the last note, and the paint
        // ends the song.
        Phone.at(GameScreen.noteState.length, 0);
        Phone.paint();
        assertEquals(11, canvas.state);
        assertFalse(DJDJ.sessionActive);
        assertFalse(DJDJ.player.playing);
        Phone.draw();
        // close followed by a new getInstance rereads best from the record, so the check sees what
        // was written.
        ScoreStore.getInstance().close();
        assertEquals(best, ScoreStore.getInstance().best);
        Phone.key(53);
        assertEquals(2, canvas.state);
    }

    @Test
    public void lowerScoreLeavesTheBestAsItIs() throws Exception {
        // Saving 1000 over the best makes sure a best exists for the score to stay below.
        ScoreStore.getInstance().save(ScoreStore.getInstance().best + 1000);
        int best = ScoreStore.getInstance().best;
        Phone.startSong();
        game.score = best - 1;
        Phone.at(GameScreen.noteState.length, 0);
        Phone.paint();
        ScoreStore.getInstance().close();
        assertEquals(best, ScoreStore.getInstance().best);
    }

    @Test
    public void emptyGaugeEndsTheGame() throws Exception {
        Phone.startSong();
        // With 1 point of life left, the jump to note 20 and the paint empty the gauge and show
        // game over.
        game.lifeGauge = 1;
        Phone.at(20, 0);
        Phone.paint();
        assertEquals(0, game.lifeGauge);
        assertEquals(10, canvas.state);
        assertFalse(DJDJ.player.playing);
        Phone.draw();
        Phone.key(53);
        assertEquals(2, canvas.state);
        assertEquals(0, canvas.menuSelection);
    }
}
