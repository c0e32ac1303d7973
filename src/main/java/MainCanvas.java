/*
 * Runs the game's screens as a state machine in state: 2 main menu, 3 song, 10 game over, 11
 * results, 13 help. A loop thread advances the song clock (frame, noteIndex) and repaints, ticking
 * at SoundManager.frameInterval and only while the player reports playing. paint hands state 3 to
 * GameScreen and draws the other states as centred text. keyPressed moves between states, or
 * passes keys to GameScreen during the song.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Runnable {

    MainCanvas(DJDJ midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        game = new GameScreen();
    }

    /**
     * Each tick of the song clock moves the notes half a row: the note at noteIndex sits on the
     * hit line on even frames.
     */
    public void run() {
        while(running)
        {
            if(state == 3 && DJDJ.player.playing)
            {
                // frame counts half rows. Going from 0 to 1 moves noteIndex on and going from 1 to
                // 2 does not, so noteIndex grows by one every two ticks, which is 200 ms at the
                // normal 100 ms interval.
                frame++;
                if(frame % 2 == 1)
                    noteIndex++;
            }
            repaint();
            // serviceRepaints waits for the pending paint, so each tick is drawn before the thread
            // sleeps.
            serviceRepaints();
            try
            {
                Thread.sleep(DJDJ.player.frameInterval);
            }
            catch(InterruptedException e) { }
        }
    }

    protected void paint(Graphics g) {
        ScreenLayout.centerX = getWidth() / 2;
        ScreenLayout.centerY = getHeight() / 2;
        if(state == 3)
        {
            game.drawGame(g);
            return;
        }
        String lines[] = null;
        switch(state)
        {
        case 2:
            lines = new String[] {
                "DJDJ", "", "Start", "Exit"
            };
            break;

        case 10:
            lines = new String[] {
                "GAME OVER", "", "Press any key"
            };
            break;

        case 11:
            lines = new String[] {
                "RESULTS", "", "Perfect " + game.perfectCount, "Good " + game.goodCount, "Miss " + game.missCount,
                "Poor " + game.poorCount, "Max combo " + game.maxCombo, "Score " + game.score,
                "Best " + ScoreStore.getInstance().best, "", "Press any key"
            };
            break;

        case 13:
            lines = new String[] {
                "HELP", "", "4 5 6: hit the lanes", "*: menu", "1: resume", "2: help", "3: speed 1X/2X",
                "4: main menu", "", "Press any key"
            };
            break;
        }
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        TextPainter.setBorderColor(0, 0, 0);
        for(int i = 0; i < lines.length; i++)
        {
            // The selected main menu item is drawn in yellow.
            if(state == 2 && i == menuSelection + 2)
                TextPainter.setColor(255, 255, 0);
            else
                TextPainter.setColor(255, 255, 255);
            // Lines are 15 pixels apart from y 20, so the fourth line, Exit, sits at y 65.
            TextPainter.drawString(g, lines[i], ScreenLayout.centerX, 20 + 15 * i, Graphics.TOP | Graphics.HCENTER);
        }
    }

    protected void keyPressed(int keyCode) {
        switch(state)
        {
        case 2:
            int action = getGameAction(keyCode);
            if(action == UP || action == DOWN)
                menuSelection = 1 - menuSelection;
            else
            if(action == FIRE && menuSelection == 0)
            {
                game.resetGame();
                DJDJ.sessionActive = true;
                state = 3;
            } else
            if(action == FIRE)
            {
                // destroyApp runs first, so the loop flag, the sound and the record store are shut
                // down before the platform is told.
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
            }
            break;

        case 3:
            game.keyPressed(keyCode);
            break;

        case 10:
        case 11:
            // Any key leaves game over or results, with Start selected again.
            state = 2;
            menuSelection = 0;
            break;

        case 13:
            // Any key closes help and returns to state 3; nothing here resumes the player.
            state = 3;
            break;
        }
        repaint();
    }

    /**
     * Saves the score, keeping the best one, and ends the session.
     */
    void finishSong() {
        ScoreStore.getInstance().save(game.score);
        DJDJ.sessionActive = false;
    }

    DJDJ midlet;
    GameScreen game;
    boolean running = true;
    int state = 2;
    int frame;
    int noteIndex;
    int menuSelection;
}
