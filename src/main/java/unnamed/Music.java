/*
 * Wraps one MIDI Player built from the classpath resource named by musicFile: play(loopCount)
 * replaces any earlier player and prefetches the new one, after which start() and stop() act on
 * it. Both do nothing while no player exists, and any failure is printed rather than thrown.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the MIDI resource named by musicFile.
 */
public final class Music {
	public String musicFile = "";
	public Player player = null;

	/**
	 * Creates and prefetches a player for musicFile; -1 loops for ever.
	 */
	public final void play(int loopCount) {
		try {
			if (player != null) {
				// The previous player is closed before the field is overwritten, so its resources
				// are released.
				player.close();
			}
			player = Manager.createPlayer(getClass().getResourceAsStream("/" + musicFile), "audio/midi");
			player.setLoopCount(loopCount);
			player.prefetch();
		} catch (Exception e) {
			System.out.println(musicFile + "加载音乐错误");
		}
	}

	public final void start() {
		try {
			if (player != null) {
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
