package controller;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameHost;

/**
 * The game's MIDlet: shows the GameHost canvas and runs its loop.
 */
public class GameMIDlet extends MIDlet {
	public static GameHost host = null;

	protected void startApp() {
		if (host == null || host.midlet != this) {
			host = new GameHost(this);
			Display.getDisplay(this).setCurrent(host);
			host.start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		host.running = false;
	}
}
