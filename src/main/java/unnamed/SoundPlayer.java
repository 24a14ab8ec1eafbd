package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Background music through MMAPI: track id plays /sound<id>.wav. Every audio failure is caught;
 * when the phone has no audio (or a track cannot be played) the player reports itself disabled
 * and stays silent.
 */
public class SoundPlayer {
    private Player player;
    private int playingId = -1;
    private boolean muted;
    private boolean disabled;
    private int volume = 50;

    public SoundPlayer() {
        try {
            Class.forName("javax.microedition.media.Manager");
        } catch (Throwable t) {
            this.disabled = true;
        }
    }

    /** Muting stops the current track; unmuting does not restart it (play does). */
    public void setMuted(boolean muted) {
        this.muted = muted;
        if (muted) {
            stop();
        }
    }

    public boolean isMuted() {
        return this.muted;
    }

    /** True when audio is unavailable, so nothing will play. */
    public boolean isDisabled() {
        return this.disabled;
    }

    /** Volume 0..90 (step x 10). */
    public void setVolume(int level) {
        this.volume = level < 0 ? 0 : (level > 100 ? 100 : level);
        applyVolume();
    }

    /** Switches to track id, looping loops times (-1 = forever). Same track playing: left alone. */
    public void play(int id, int loops) {
        if (this.muted || this.disabled) {
            return;
        }
        try {
            if (this.player != null && this.playingId == id && this.player.getState() == Player.STARTED) {
                return;
            }
            stop();
            InputStream in = getClass().getResourceAsStream("/sound" + id + ".wav");
            if (in == null) {
                return;
            }
            this.player = Manager.createPlayer(in, "audio/x-wav");
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(loops == 0 ? 1 : loops);
            this.playingId = id;
            applyVolume();
            this.player.start();
        } catch (Throwable t) {
            System.out.println("SoundPlayer: " + t.toString());
            this.disabled = this.player == null;
            stop();
        }
    }

    /** Stops and releases the current track. */
    public void stop() {
        if (this.player != null) {
            try {
                this.player.close();
            } catch (Throwable t) {
            }
        }
        this.player = null;
        this.playingId = -1;
    }

    /** Housekeeping before a play: drops a player that has closed itself. */
    public void update() {
        try {
            if (this.player != null && this.player.getState() == Player.CLOSED) {
                this.player = null;
                this.playingId = -1;
            }
        } catch (Throwable t) {
            this.player = null;
        }
    }

    private void applyVolume() {
        if (this.player == null) {
            return;
        }
        try {
            VolumeControl vc = (VolumeControl) this.player.getControl("VolumeControl");
            if (vc != null) {
                vc.setLevel(this.volume);
            }
        } catch (Throwable t) {
        }
    }
}
