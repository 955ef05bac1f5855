package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The full-screen canvas that runs the game loop: about every 80 ms the current screen's update()
 * is called until it returns true, then tickIdle(), then a repaint. Keys and paints wait for the
 * tick in progress, and a screen is painted only after its first update().
 */
public final class GameHost extends Canvas implements Runnable {
	public Screen screen = null;
	public MIDlet midlet = null;
	public Thread thread = null;
	public volatile boolean running = false;
	private boolean updated = false;
	private boolean loaded = false;

	public GameHost(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		GameConfig.init(getWidth(), getHeight());
		screen = new MenuScreen(this);
	}

	public final void start() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	public final void run() {
		while (running) {
			long start = System.currentTimeMillis();
			step();
			long wait = 80 - (System.currentTimeMillis() - start);
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public final synchronized void step() {
		if (!loaded) {
			loaded = screen.update();
			updated = true;
		} else {
			screen.tickIdle();
		}
		repaint();
	}

	protected final synchronized void paint(Graphics g) {
		if (updated) {
			screen.paint(g);
		}
	}

	protected final synchronized void keyPressed(int keyCode) {
		KeyState.press(keyCode);
		if (updated) {
			screen.handleKey(keyCode);
		}
	}

	protected final synchronized void keyReleased(int keyCode) {
		KeyState.release(keyCode);
		if (updated) {
			screen.keyReleased(keyCode);
		}
	}

	/**
	 * 0 main menu, 4 the map, 5 a battle.
	 */
	public final synchronized void switchScreen(int id) {
		screen.releaseImages();
		switch (id) {
		case 0:
			screen = new MenuScreen(this);
			break;
		case 4:
			screen = new MapScreen(this);
			break;
		case 5:
			screen = new FightScreen(this);
			break;
		}
		updated = false;
		loaded = false;
	}

	public final synchronized void closeMenu() {
		screen.releaseImages();
		updated = false;
	}

	/**
	 * Hands control back to the phone: the MIDlet ends.
	 */
	public final void resume() {
		midlet.notifyDestroyed();
	}
}
