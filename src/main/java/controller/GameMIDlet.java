package controller;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameHost;

/**
 * The game's MIDlet: shows the GameHost canvas and runs its loop.
 */
public class GameMIDlet extends MIDlet {
	public static GameHost navigator = null;

	protected void startApp() {
		if (navigator == null || navigator.midlet != this) {
			navigator = new GameHost(this);
			Display.getDisplay(this).setCurrent(navigator);
			navigator.start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		navigator.running = false;
	}
}
