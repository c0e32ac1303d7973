/*
 * Runs one song of a three-lane rhythm game on a MIDP canvas: the constructor loads images,
 * resetGame fills noteState from NOTE_PATTERN, and drawGame is called each frame to draw the
 * playfield and judge input. keyPressed only records lane presses in laneHit0..2 or handles pause
 * and menu keys. drawGame uses those flags on its next call, comparing the lane with noteState at
 * DJDJ.canvas.noteIndex, then updates score, combo, counters and lifeGauge and marks passed rows
 * as -1. Timing comes from DJDJ.canvas.frame and noteIndex, which this class reads but only ever
 * resets to 0, never advances. Finishing the chart or emptying the gauge hands control back by
 * setting DJDJ.canvas.state.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {

    /**
     * Sets the same starting values as resetGame and loads image set 0. noteState is left as
     * allocated and is only filled from NOTE_PATTERN by resetGame, so resetGame must run before a
     * song is drawn.
     */
    GameScreen() {
        spotImages = new Image[6];
        gameImages = new Image[19];
        aniImages = new Image[6];
        menuTitle = "*-MENU";
        mainMenuTitle = "*-MAIN MENU";
        lifeGauge = 23;
        maxCombo = 0;
        combo = 0;
        perfectCount = 0;
        goodCount = 0;
        missCount = 0;
        poorCount = 0;
        score = 0;
        firstFrame = true;
        paused = false;
        flashLane0 = 0;
        flashLane1 = 0;
        flashLane2 = 0;
        judgement = -2;
        judgeFrame = 0;
        laneHit0 = false;
        laneHit1 = false;
        laneHit2 = false;
        loadImages(0);
    }

    /**
     * Loads a resource into gameImages[index] only if that slot is empty; a failed load prints its
     * path and leaves the slot null. Callers read the image from gameImages.
     */
    public final Image loadImage(int index, String name) {
        try {
            if (gameImages[index] == null) {
                gameImages[index] = Image.createImage(name);
            }
        } catch (Exception e) {
            System.out.println("Load error! = " + name);
        }
        return null;
    }

    /**
     * Empties every gameImages slot and requests garbage collection first, so the null check in
     * loadImage reloads each file and old images can be freed before new ones are created. Only id
     * 0 has a set: slots 1 to 10, three animation frames and six spot frames.
     */
    public final void loadImages(int id)
    {
        for(int i = 0; i < gameImages.length; i++)
            gameImages[i] = null;

        System.gc();
        switch(id)
        {
        case 0:
            loadImage(1, "/game/combo_font.png");
            loadImage(2, "/game/combo_number_8.png");
            loadImage(3, "/game/game_skin.png");
            loadImage(4, "/game/impact_18.png");
            loadImage(5, "/game/note_20.png");
            loadImage(6, "/game/panjung_message_normal_43.png");
            loadImage(7, "/game/panjung_message_slim.png");
            loadImage(8, "/game/panjung_message_small_51.png");
            loadImage(9, "/game/push_20.png");
            loadImage(10, "/game/gage.png");
            // Any failure here is swallowed, and the loads after the failing one in this block are
            // skipped, leaving those entries null.
            try
            {
                aniImages[0] = Image.createImage("/ani/ani1.png");
                aniImages[1] = Image.createImage("/ani/ani2.png");
                aniImages[2] = Image.createImage("/ani/ani3.png");
                spotImages[0] = Image.createImage("/ani/spot1.png");
                spotImages[1] = Image.createImage("/ani/spot2.png");
                spotImages[2] = Image.createImage("/ani/spot3.png");
                spotImages[3] = Image.createImage("/ani/spot4.png");
                spotImages[4] = Image.createImage("/ani/spot5.png");
                spotImages[5] = Image.createImage("/ani/spot6.png");
            }
            catch(Exception e) { }
            return;
        }
    }

    /**
     * Puts score, counters, gauge, flashes and judgement back to their start values, rewinds
     * DJDJ.canvas.noteIndex and copies the chart into noteState, undoing the -1 marks left by a
     * previous play.
     */
    final void resetGame()
    {
        lifeGauge = 23;
        maxCombo = 0;
        combo = 0;
        perfectCount = 0;
        goodCount = 0;
        missCount = 0;
        poorCount = 0;
        score = 0;
        // firstFrame true makes the next drawGame start the music again.
        firstFrame = true;
        paused = false;
        flashLane0 = 0;
        flashLane1 = 0;
        flashLane2 = 0;
        judgeFrame = 0;
        judgement = -2;
        DJDJ.canvas.noteIndex = 0;
        for(int i = 0; i < noteState.length; i++)
            noteState[i] = NOTE_PATTERN[i];

    }

    /**
     * Draws one frame and does all the judging; presses recorded by keyPressed are scored here, on
     * the next drawGame call, against the note at DJDJ.canvas.noteIndex.
     */
    public final void drawGame(Graphics g)
    {
        // Music starts once, on the first frame drawn after construction or resetGame.
        if(firstFrame)
        {
            firstFrame = !firstFrame;
            DJDJ.player.play(0);
        }
        int midX = ScreenLayout.centerX;
        int midY = ScreenLayout.centerY;
        g.setClip(0, 0, getScreenWidth(), getScreenHeight());
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getScreenWidth(), getScreenHeight());
        // The skin is placed with its right edge at midX and centred vertically; the lanes start 8
        // px inside it, each lane is 21 px wide, and the hit line is at skinY+179.
        int skinX = midX - gameImages[3].getWidth();
        int skinY = midY - gameImages[3].getHeight() / 2;
        g.drawImage(gameImages[3], skinX, skinY, 0);
        drawNotes(g, skinX + 8, skinY);
        // Reaching the end of the chart ends the song before any judging in this frame: the canvas
        // is told to finish, its state is set to 11, and the player is stopped.
        if(DJDJ.canvas.noteIndex >= noteState.length)
        {
            DJDJ.canvas.finishSong();
            DJDJ.canvas.state = 11;
            if(DJDJ.inGameMenu)
                SoundManager.getInstance().playing = false;
            DJDJ.player.stop();
            return;
        }
        // Spot and animation frames are centred at midX + midX/2; for example, midX 88 gives
        // x=132.
        drawSpot(g, midX + (midX >> 1) - spotImages[0].getWidth() / 2, midY - spotImages[0].getHeight() / 2);
        drawAni(g, midX + (midX >> 1) - aniImages[0].getWidth() / 2, midY - aniImages[0].getHeight() / 2);
        // While paused, the menu is drawn over the playfield, and no press is judged, no passed
        // note is counted and the gauge is not checked.
        if(paused)
        {
            drawMenu(g);
            return;
        }
        // Lane 0 press: draw the pressed-key image, clear the flag, then judge. A note in this
        // lane at noteIndex gives a perfect on even frames and a good on odd frames; anything else
        // is a miss. Example: after resetGame, noteState[14] is 0, so pressing 4 when noteIndex is
        // 14 on frame 40 scores a perfect, +100 and combo+1.
        if(laneHit0)
        {
            drawRegion(gameImages[9], skinX + 8, skinY + 179 - gameImages[9].getHeight(), 0, 0, 20, gameImages[9].getHeight(), g);
            laneHit0 = false;
            if(DJDJ.canvas.noteIndex >= 0 && noteState[DJDJ.canvas.noteIndex] == 0L)
            {
                if(DJDJ.canvas.frame % 2 == 0)
                {
                    // randomInt(2) is 0 or 1, so a perfect shows judgement 2 or 3, which are
                    // message columns 1 and 0.
                    judgement = 2 + randomInt(2);
                    judgeFrame = 0;
                    perfectCount += 1;
                    combo++;
                    lifeGauge++;
                    if(lifeGauge >= 23)
                        lifeGauge = 23;
                    score += 100;
                } else
                {
                    // A good still adds life and 50 points, but it breaks the combo.
                    judgement = 1;
                    judgeFrame = 0;
                    goodCount += 1;
                    combo = 0;
                    lifeGauge++;
                    if(lifeGauge >= 23)
                        lifeGauge = 23;
                    score += 50;
                }
                flashLane0 = 1;
            } else
            {
                // A wrong press consumes the note that just passed (noteIndex-1), so it is not
                // counted again as poor below.
                if(DJDJ.canvas.noteIndex >= 1)
                    noteState[DJDJ.canvas.noteIndex - 1] = -1L;
                judgement = 0;
                judgeFrame = 0;
                missCount += 1;
                combo = 0;
                // lifeGauge is kept within 0..23 on every change.
                lifeGauge--;
                if(lifeGauge <= 0)
                    lifeGauge = 0;
            }
        }
        // Lane 1 works like lane 0; its key image is taken from x=20 of the strip and drawn 21 px
        // to the right.
        if(laneHit1)
        {
            drawRegion(gameImages[9], skinX + 8 + 21, skinY + 179 - gameImages[9].getHeight(), 20, 0, 20, gameImages[9].getHeight(), g);
            laneHit1 = false;
            if(DJDJ.canvas.noteIndex >= 0 && noteState[DJDJ.canvas.noteIndex] == 1L)
            {
                if(DJDJ.canvas.frame % 2 == 0)
                {
                    judgement = 2 + randomInt(2);
                    judgeFrame = 0;
                    perfectCount += 1;
                    combo++;
                    lifeGauge++;
                    if(lifeGauge >= 23)
                        lifeGauge = 23;
                    score += 100;
                } else
                {
                    judgement = 1;
                    judgeFrame = 0;
                    goodCount += 1;
                    combo = 0;
                    lifeGauge++;
                    if(lifeGauge >= 23)
                        lifeGauge = 23;
                    score += 50;
                }
                flashLane1 = 1;
            } else
            {
                if(DJDJ.canvas.noteIndex >= 1)
                    noteState[DJDJ.canvas.noteIndex - 1] = -1L;
                judgement = 0;
                judgeFrame = 0;
                combo = 0;
                missCount += 1;
                lifeGauge--;
                if(lifeGauge <= 0)
                    lifeGauge = 0;
            }
        }
        // Lane 2 works like lane 0, drawn 42 px to the right, and reuses the strip's first 20 px.
        if(laneHit2)
        {
            drawRegion(gameImages[9], skinX + 8 + 42, skinY + 179 - gameImages[9].getHeight(), 0, 0, 20, gameImages[9].getHeight(), g);
            laneHit2 = false;
            if(DJDJ.canvas.noteIndex >= 0 && noteState[DJDJ.canvas.noteIndex] == 2L)
            {
                if(DJDJ.canvas.frame % 2 == 0)
                {
                    judgement = 2 + randomInt(2);
                    judgeFrame = 0;
                    combo++;
                    perfectCount += 1;
                    lifeGauge++;
                    if(lifeGauge >= 23)
                        lifeGauge = 23;
                    score += 100;
                } else
                {
                    judgement = 1;
                    judgeFrame = 0;
                    combo = 0;
                    goodCount += 1;
                    lifeGauge++;
                    if(lifeGauge >= 23)
                        lifeGauge = 23;
                    score += 50;
                }
                flashLane2 = 1;
            } else
            {
                if(DJDJ.canvas.noteIndex >= 1)
                    noteState[DJDJ.canvas.noteIndex - 1] = -1L;
                judgement = 0;
                judgeFrame = 0;
                combo = 0;
                missCount += 1;
                lifeGauge--;
                if(lifeGauge <= 0)
                    lifeGauge = 0;
            }
        }
        // While a judgement is still on screen (not -2, which holds for three drawGame calls), the
        // note that just passed is marked as handled.
        if(DJDJ.canvas.noteIndex >= 1 && judgement != -2)
            noteState[DJDJ.canvas.noteIndex - 1] = -1L;
        // Otherwise, a passed row that was never marked counts as poor: judgement -1, combo reset
        // and one life lost. Empty rows (-1) never trigger this because they are already marked.
        if(DJDJ.canvas.noteIndex >= 1 && noteState[DJDJ.canvas.noteIndex - 1] != -1L)
        {
            judgement = -1;
            judgeFrame = 0;
            noteState[DJDJ.canvas.noteIndex - 1] = -1L;
            combo = 0;
            poorCount += 1;
            lifeGauge--;
            if(lifeGauge <= 0)
                lifeGauge = 0;
        }
        // Flashes, combo, judgement and gauge are drawn after judging, so they show this frame's
        // result; the combo appears only while a perfect (2 or 3) is on screen.
        drawFlashes(g, skinX + 8 + 1, skinY + 179);
        if(judgement >= 2)
            drawCombo(g, skinX + 10, skinY + 50);
        drawJudgement(g, skinX + gameImages[3].getWidth() / 2, skinY + 179 - 30);
        drawGauge(g, skinX + 76, skinY + 20);
        // The bottom-right label depends on DJDJ.inGameMenu, the same flag keyPressed checks to
        // decide whether * pauses or leaves.
        if(DJDJ.inGameMenu)
        {
            g.setClip(0, 0, getScreenWidth(), getScreenHeight());
            TextPainter.setColor(255, 255, 255);
            TextPainter.setBorderColor(0, 0, 0);
            TextPainter.drawString(g, menuTitle, getScreenWidth() - 50, getScreenHeight() - 15, 0);
        } else
        {
            g.setClip(0, 0, getScreenWidth(), getScreenHeight());
            TextPainter.setColor(255, 255, 255);
            TextPainter.setBorderColor(0, 0, 0);
            TextPainter.drawString(g, mainMenuTitle, getScreenWidth() - 80, getScreenHeight() - 15, 0);
        }
        // An empty gauge stops the music and sets canvas state 10; this check comes last, so the
        // frame that empties the gauge is still drawn.
        if(lifeGauge == 0)
        {
            DJDJ.player.stop();
            DJDJ.canvas.state = 10;
        }
    }

    /**
     * Draws the width x height area at (xSrc, ySrc) of image at (xDest, yDest) by clipping to the
     * destination and offsetting the whole image, then resets the clip to the full screen.
     * Example: with xSrc 20 and xDest 37, the image is drawn at x=17 and only 37..56 is visible.
     */
    public final void drawRegion(Image image, int xDest, int yDest, int xSrc, int ySrc, int width, int height, Graphics g)
    {
        g.setClip(xDest, yDest, width, height);
        g.drawImage(image, xDest - xSrc, yDest - ySrc, 0);
        g.setClip(0, 0, getScreenWidth(), getScreenHeight());
    }

    /**
     * Draws a 100 px wide box centred on screen, 15 px per item plus 5 px above and below, with
     * the items centred inside; four items give a 70 px box.
     */
    public final void drawMenu(Graphics g)
    {
        g.setClip(0, 0, getScreenWidth(), getScreenHeight());
        TextPainter.setColor(255, 255, 255);
        TextPainter.setBorderColor(0, 0, 0);
        // Refreshed on every draw, so item 3 follows DJDJ.doubleSpeed right after it is toggled.
        updateSpeedLabel();
        TextPainter.drawBox(g, ScreenLayout.centerX - 50, ScreenLayout.centerY - (menuItems.length * 15) / 2 - 5, 100, 15 * menuItems.length + 10);
        int top = ScreenLayout.centerY - (menuItems.length * 15) / 2;
        for(int i = 0; i < menuItems.length; i++)
            TextPainter.drawString(g, menuItems[i], ScreenLayout.centerX, top + 15 * i, Graphics.TOP | Graphics.HCENTER);

    }

    /**
     * Shown only from a combo of 2. Each time combo passes maxCombo, the score gains maxCombo*75;
     * a new best of 5 adds 375. maxCombo is updated at once, so redrawing the same combo on later
     * frames adds nothing.
     */
    public final void drawCombo(Graphics g, int xPos, int yPos)
    {
        if(combo > 1)
        {
            g.drawImage(gameImages[1], xPos, yPos, 0);
            drawNumber(combo, xPos + gameImages[1].getWidth() + 5, yPos, g, 0);
            if(combo > maxCombo)
            {
                maxCombo = combo;
                score += maxCombo * 75;
            }
        }
    }

    /**
     * Each flash counter goes 1, 2, then back to 0, so a hit shows two 18 px frames of the impact
     * strip (source x 0, then 18) over its lane, one per drawn frame.
     */
    public final void drawFlashes(Graphics g, int xPos, int yPos)
    {
        if(flashLane0 != 0)
        {
            drawRegion(gameImages[4], xPos + 1, yPos - gameImages[4].getHeight() / 2, 18 * (flashLane0 - 1), 0, 18, gameImages[4].getHeight(), g);
            flashLane0++;
            if(flashLane0 == 3)
                flashLane0 = 0;
        }
        if(flashLane1 != 0)
        {
            drawRegion(gameImages[4], xPos + 1 + 21, yPos - gameImages[4].getHeight() / 2, 18 * (flashLane1 - 1), 0, 18, gameImages[4].getHeight(), g);
            flashLane1++;
            if(flashLane1 == 3)
                flashLane1 = 0;
        }
        if(flashLane2 != 0)
        {
            drawRegion(gameImages[4], xPos + 1 + 42, yPos - gameImages[4].getHeight() / 2, 18 * (flashLane2 - 1), 0, 18, gameImages[4].getHeight(), g);
            flashLane2++;
            if(flashLane2 == 3)
                flashLane2 = 0;
        }
    }

    /**
     * judgement -1 (poor), 0 (miss), 1 (good), 2 and 3 (perfect) map to message columns 4 down to
     * 0. judgeFrame picks the image: 0 uses the 43 px normal strip, 1 the 51 px small strip, and 2
     * the slim image with no column offset. After frame 2, judgement returns to -2. Example: a
     * good on frame 0 draws from source x 86.
     */
    final void drawJudgement(Graphics g, int destX, int destY)
    {
        if(judgement == -2)
            return;
        int column = 0;
        switch(judgement)
        {
        case -1: 
            column = 4;
            break;

        case 0:
            column = 3;
            break;

        case 1:
            column = 2;
            break;

        case 2:
            column = 1;
            break;

        case 3:
            column = 0;
            break;
        }
        switch(judgeFrame)
        {
        case 0:
            drawRegion(gameImages[6], destX - 21, destY - gameImages[6].getHeight() / 2, column * 43, 0, 43, gameImages[6].getHeight(), g);
            break;

        case 1:
            drawRegion(gameImages[8], destX - 25, destY - gameImages[8].getHeight() / 2, column * 51, 0, 51, gameImages[8].getHeight(), g);
            break;

        case 2:
            drawRegion(gameImages[7], destX - 26, destY - gameImages[7].getHeight() / 2, 0, 0, 53, gameImages[7].getHeight(), g);
            break;
        }
        judgeFrame++;
        if(judgeFrame > 2)
            judgement = -2;
    }

    /**
     * Item 3 names the speed that pressing 3 switches to: 1X when double speed is on, 2X when it
     * is off.
     */
    final void updateSpeedLabel()
    {
        if(DJDJ.doubleSpeed)
            menuItems[2] = "3.Speed 1X";
        else
            menuItems[2] = "3.Speed 2X";
    }

    /**
     * Only records input and changes state; no scoring happens here. While paused, only keys 1 to
     * 4 act and every other key is ignored.
     */
    protected final void keyPressed(int keyCode)
    {
        if(paused)
        {
            switch(keyCode)
            {
            case Canvas.KEY_NUM1:
                paused = false;
                DJDJ.player.resume();
                return;

            // Toggles double speed and has the player apply it; drawNotes halves note spacing from
            // the same flag.
            case Canvas.KEY_NUM3:
                DJDJ.doubleSpeed = !DJDJ.doubleSpeed;
                DJDJ.player.applySpeed();
                return;

            case Canvas.KEY_NUM2:
                DJDJ.canvas.state = 13;
                return;

            // When DJDJ.sessionActive is set, either the sound manager is stopped and reset or the
            // score store is closed, depending on DJDJ.inGameMenu; either way, the canvas goes to
            // state 2 with the first item selected.
            case Canvas.KEY_NUM4:
                if(DJDJ.sessionActive)
                    if(DJDJ.inGameMenu)
                    {
                        SoundManager.getInstance().playing = false;
                        SoundManager.getInstance().reset(0);
                    } else
                    {
                        ScoreStore.getInstance().close();
                    }
                DJDJ.canvas.state = 2;
                DJDJ.canvas.menuSelection = 0;
                return;
            }
            return;
        }
        switch(keyCode)
        {
        // With DJDJ.inGameMenu set, * pauses the music and drawGame then shows the menu; otherwise
        // it stops the song and goes straight to state 2.
        case Canvas.KEY_STAR:
            if(DJDJ.inGameMenu)
            {
                DJDJ.player.pause();
                paused = true;
            } else
            {
                DJDJ.player.stop();
                DJDJ.canvas.state = 2;
                DJDJ.canvas.menuSelection = 0;
            }
            return;

        // Keys 4, 5 and 6 map to lanes 0, 1 and 2; a flag stays set until the next drawGame judges
        // it, so repeated presses within one frame count once.
        case Canvas.KEY_NUM4:
            laneHit0 = true;
            break;

        case Canvas.KEY_NUM5:
            laneHit1 = true;
            break;

        case Canvas.KEY_NUM6:
            laneHit2 = true;
            break;
        }
    }

    /**
     * Draws up to 37 upcoming notes from noteIndex upward. Row spacing is 6*rowScale px, and odd
     * frames add half a row. Example at normal speed (rowScale=2): the note 4 rows ahead on an odd
     * frame sits at yBase+179-(48+6), which is 125 px below yBase.
     */
    final void drawNotes(Graphics g, int xPos, int yBase)
    {
        int first = DJDJ.canvas.noteIndex;
        int rowScale = DJDJ.doubleSpeed ? 1 : 2;
        // Rows outside the chart or marked -1 are skipped, so judged notes vanish; each lane sits
        // 21 px further right, and lane 1 uses the second 20 px of the note strip.
        for(int row = 0; row < 37; row++)
            if(first + row >= 0 && first + row < noteState.length && noteState[first + row] != -1L)
                drawRegion(gameImages[5], xPos + 21 * (int)noteState[first + row], yBase + 179 - (row * (6 * rowScale) + DJDJ.canvas.frame % 2 * (3 * rowScale)), noteState[first + row] == 1L ? 20 : 0, 0, 20, gameImages[5].getHeight(), g);

    }

    /**
     * Returns 0..maxVal-1 by flipping the sign of nextInt() % maxVal, and maxVal 0 returns 0
     * rather than dividing by zero. Example: a raw value of -7 with maxVal 2 gives -1, which is
     * returned as 1.
     */
    static final int randomInt(int maxVal)
    {
        if(maxVal == 0)
            return 0;
        int value = RANDOM.nextInt() % maxVal;
        if(value < 0)
            value *= -1;
        return value;
    }

    /**
     * Cycles through three animation frames by DJDJ.canvas.frame; frame 7 shows aniImages[1].
     */
    final void drawAni(Graphics g, int xPos, int yPos)
    {
        g.drawImage(aniImages[DJDJ.canvas.frame % 3], xPos, yPos, 0);
    }

    /**
     * Spot frames repeat every six canvas frames.
     */
    final void drawSpot(Graphics g, int x, int y)
    {
        g.drawImage(spotImages[DJDJ.canvas.frame % 6], x, y, 0);
    }

    /**
     * Shows only the bottom 2*lifeGauge pixels of the gauge image, so a full gauge of 23 uncovers
     * 46 px and a gauge of 10 the lowest 20 px. The clip stays set until the caller sets its own.
     */
    final void drawGauge(Graphics g, int xPos, int yPos)
    {
        g.setClip(xPos, yPos + gameImages[10].getHeight() - 2 * lifeGauge, gameImages[10].getWidth(), 2 * lifeGauge);
        g.drawImage(gameImages[10], xPos, yPos, 0);
    }

    public final int getScreenWidth()
    {
        return DJDJ.canvas.getWidth();
    }

    public final int getScreenHeight()
    {
        return DJDJ.canvas.getHeight();
    }

    /**
     * Digits are written right to left into digitBuffer, ending at index 19, and then drawn left
     * to right. Example: 407 fills [17..19] with 4,0,7, so digitCount=3 and first=17. Each glyph is
     * 8x7, placed 6 px apart.
     */
    final void drawNumber(int val, int x, int y, Graphics g, int styleIdx)
    {
        int digitCount = 0;
        if(val == 0)
        {
            digitBuffer[19] = 0;
            digitCount = 1;
        } else
        {
            // An int has at most 10 decimal digits, so the loop stops on val reaching 0 well
            // before all 20 slots are used.
            for(int k = 0; k < 20; k++)
            {
                digitBuffer[19 - k] = (byte)(val % 10);
                val /= 10;
                digitCount++;
                if(val == 0)
                    break;
            }

        }
        int first = 20 - digitCount;
        // Style 1 treats x as the right edge and moves left 8 px per digit; any other style draws
        // from x.
        if(styleIdx == 1)
            x -= 8 * digitCount;
        for(int i = 0; i < digitCount; i++)
            drawRegion(gameImages[2], x + i * 6, y, digitBuffer[first + i] * 8, 0, 8, 7, g);
    }

    /**
     * Six spot frames, cycled by drawSpot.
     */
    Image spotImages[];
    /**
     * Fixed slots: 1 combo label, 2 digits, 3 skin, 4 impact strip, 5 notes, 6 to 8 judgement
     * messages, 9 pressed keys, 10 gauge.
     */
    Image gameImages[];
    Image aniImages[];
    /**
     * Pause menu lines; entry 2 is rewritten by updateSpeedLabel on each menu draw.
     */
    String menuItems[] = {
        "1.Resume", "2.Help", "3.Speed 1x", "4.Main Menu"
    };
    String menuTitle;
    String mainMenuTitle;
    /**
     * Life, kept within 0..23; drawGauge shows 2 px per point, and 0 ends the song.
     */
    int lifeGauge;
    int maxCombo;
    int combo;
    int perfectCount;
    int goodCount;
    int missCount;
    int poorCount;
    /**
     * Gains 100 per perfect, 50 per good, and maxCombo*75 for each new best combo.
     */
    int score;
    boolean firstFrame;
    boolean paused;
    /**
     * 0 means no flash; 1 and 2 are the two flash frames of that lane.
     */
    int flashLane0;
    int flashLane1;
    int flashLane2;
    /**
     * -2 means nothing is shown; otherwise it holds -1..3 as mapped in drawJudgement and returns
     * to -2 after three frames.
     */
    int judgement;
    int judgeFrame;
    /**
     * Set by keyPressed; cleared and judged by the next drawGame.
     */
    boolean laneHit0;
    boolean laneHit1;
    boolean laneHit2;
    /**
     * One chart row per entry: 0, 1 or 2 is a note in that lane and -1 an empty row. resetGame
     * copies it into noteState before each play.
     */
    static long NOTE_PATTERN[] = {
        -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L, 
        1L, 1L, 1L, 2L, 0L, 0L, 0L, 1L, 2L, 2L, 
        0L, 1L, 1L, 1L, 0L, 2L, 2L, 2L, 2L, 2L, 
        2L, 2L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1L, 
        -1L, -1L, -1L, -1L, 1L, 1L, 1L, -1L, 2L, 2L, 
        2L, 1L, 1L, 1L, 0L, 0L, -1L, -1L, 1L, 1L, 
        1L, -1L, 2L, 2L, 2L, -1L, 1L, 1L, 1L, 1L, 
        -1L, -1L, 0L, 0L, 0L, -1L, 1L, 1L, 1L, -1L, 
        -1L, 2L, 2L, 2L, 1L, -1L, -1L, -1L, -1L, -1L, 
        0L, 0L, 0L, -1L, 1L, 1L, 1L, -1L, 2L, 2L, 
        2L, 1L, 1L, -1L, 0L, 0L, 0L, 1L, 2L, 2L, 
        1L, -1L, 0L, 0L, 1L, 1L, 1L, -1L, 0L, 0L, 
        0L, 1L, 2L, 2L, 1L, -1L, 1L, 1L, 2L, 1L, 
        1L, -1L, -1L, -1L, -1L, -1L, 0L, 0L, 0L, 0L, 
        1L, 1L, 1L, 1L, 2L, 2L, 2L, 2L, 0L, 0L, 
        0L, 1L, 1L, 1L, 2L, 0L, 2L, -1L, 1L, 1L, 
        1L, 0L, 2L, 0L, -1L, -1L, -1L, -1L, -1L, -1L, 
        0L, 0L, 0L, -1L, 1L, 1L, 1L, -1L, 2L, 2L, 
        2L, 1L, 1L, -1L, -1L, 0L, 0L, 0L, 1L, 1L, 
        1L, 0L, 0L, 0L, 2L, 2L, 2L, -1L, 1L, 1L, 
        1L, 0L, 0L, 0L, 0L, -1L, 2L, 2L, 2L, 2L, 
        2L, -1L, -1L, -1L, -1L, -1L, -1L, 1L, 1L, 1L, 
        1L, 2L, 2L, 2L, 0L, 0L, 0L, 0L, 1L, 1L, 
        -1L, 2L, 2L, 2L, 1L, 2L, 2L, 0L, 0L, 0L, 
        1L, 1L, 0L, 0L, -1L, -1L, -1L, -1L, -1L, 1L, 
        1L, -1L, -1L, -1L, -1L, -1L, -1L, -1L, 2L, 2L, 
        2L, 0L, 0L, -1L, -1L, 1L, 1L, 2L, 2L, 0L, 
        0L, 0L, -1L, -1L, -1L, -1L, -1L, 1L, 1L, -1L, 
        -1L, -1L, -1L, -1L, -1L, -1L, 0L, 0L, 1L, 1L, 
        -1L, -1L, -1L, -1L, 0L, 0L, 0L, 2L, 2L, 2L, 
        2L, -1L, -1L, -1L, -1L, -1L, -1L, -1L, 1L, 1L, 
        1L, 2L, 2L, 2L, 1L, 1L, 1L, 1L, 0L, 0L, 
        0L, 0L, 1L, 1L, 1L, 2L, 1L, 1L, 0L, 0L, 
        0L, 1L, 1L, 1L, 2L, -1L, -1L, -1L, -1L, -1L, 
        -1L, -1L, 0L, 0L, -1L, 1L, 1L, 1L, 2L, 2L, 
        2L, 2L, 2L, -1L, -1L, 1L, 1L, 1L, -1L, 0L, 
        0L, 0L, 1L, 1L, 1L, 1L, 1L, -1L, -1L, 2L, 
        2L, 2L, -1L, 0L, 0L, 0L, -1L, -1L, 1L, 1L, 
        1L, -1L, -1L, -1L, -1L, -1L, -1L, 1L, 1L, 1L, 
        1L, 1L, 1L, 1L, -1L, 2L, 2L, 2L, 0L, 0L, 
        0L, -1L, 1L, 1L, 1L, 2L, 1L, 1L, 0L, 0L, 
        0L, 0L, 1L, 0L, 0L, -1L, -1L, -1L, -1L, -1L, 
        -1L, 0L, 0L, 0L, 0L, 1L, 0L, 0L, 1L, 1L, 
        1L, 2L, 1L, 1L, -1L, -1L, -1L, -1L, -1L, -1L, 
        -1L, 0L, 0L, 0L, 0L, 1L, 1L, 1L, 2L, 2L, 
        2L, 2L, 1L, 1L, -1L, 0L, 0L, 0L, 1L, 0L, 
        0L, 0L, 0L, 0L, 0L, 0L, 2L, 2L, 2L, -1L, 
        -1L, 1L, 1L, 1L, 1L, 0L, 0L, 2L, 2L, 2L, 
        2L, 2L, 1L, 2L, 2L, -1L, -1L, -1L, -1L, -1L, 
        -1L, -1L
    };
    /**
     * Working copy of the chart; drawGame overwrites rows with -1 once they are judged or passed,
     * and drawNotes skips those rows.
     */
    static long noteState[];
    static Random RANDOM;
    /**
     * Scratch digits for drawNumber, shared by all instances because it is static.
     */
    static byte digitBuffer[];

    static 
    {
        noteState = new long[NOTE_PATTERN.length];
        RANDOM = new Random();
        digitBuffer = new byte[20];
    }
}
