/*
 * Plays the song as MIDI and holds the playing flag, which gates MainCanvas's song clock, along
 * with the clock's tick length. A Player is made only when none exists. pause and resume keep the
 * Player, while stop closes and drops it, so the next play starts from the top.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundManager {

    static SoundManager getInstance() {
        if(instance == null)
            instance = new SoundManager();
        return instance;
    }

    /**
     * Starts the song, from where it stopped or, once reset, from its top. The song clock runs
     * even when no sound can be opened.
     */
    void play(int song) {
        try
        {
            if(music == null)
                music = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + song + ".mid"), "audio/midi");
            music.start();
        }
        catch(Exception e)
        {
            System.out.println("Sound error! = " + e);
        }
        // Set even after a sound error, so the clock still runs.
        playing = true;
    }

    void pause() {
        try
        {
            if(music != null)
                music.stop();
        }
        catch(Exception e) { }
        playing = false;
    }

    void resume() {
        try
        {
            if(music != null)
                music.start();
        }
        catch(Exception e) { }
        playing = true;
    }

    void stop() {
        pause();
        reset(0);
    }

    void applySpeed() {
        // Ticks of 50 ms instead of 100 make the notes move twice as fast.
        frameInterval = DJDJ.doubleSpeed ? 50 : 100;
    }

    void reset(int song) {
        if(music != null)
            music.close();
        music = null;
    }

    static SoundManager instance;
    Player music;
    boolean playing;
    int frameInterval = 100;
}
