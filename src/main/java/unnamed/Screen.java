package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that GameHost runs: update() each tick until it returns true, then tickIdle().
 */
public abstract class Screen {
	public GameHost host = null;
	public int tick = 0;

	public abstract boolean update();

	public abstract void paint(Graphics g);

	public abstract void tickIdle();

	public abstract void handleKey(int keyCode);

	public abstract void keyReleased(int keyCode);

	public abstract void releaseImages();
}
