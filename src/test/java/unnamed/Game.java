package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import controller.GameMIDlet;

/**
 * Test helper: starts the game as its users do, on MicroEmulator run headless, then stops the
 * loop thread so that the test drives the ticks itself.
 */
final class Game {
	static GameHost start() throws InterruptedException {
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclassloader", "system", "controller.GameMIDlet" });
		GameHost host = GameMIDlet.host;
		host.running = false;
		host.thread.join();
		return host;
	}

	/** Starts the game and waits out the menu's loading ticks. */
	static GameHost menu() throws InterruptedException {
		GameHost host = start();
		ticks(host, 17);
		return host;
	}

	/** Starts the game and picks 新游戏 on the main menu. */
	static GameHost newGame() throws InterruptedException {
		GameHost host = menu();
		key(host, -5);
		host.step();
		return host;
	}

	static void ticks(GameHost host, int n) {
		for (int i = 0; i < n; i++) {
			host.step();
		}
	}

	/** Steps while the condition holds, failing after 5000 ticks. */
	static void stepWhile(GameHost host, BooleanSupplier condition) {
		for (int i = 0; condition.getAsBoolean(); i++) {
			assertTrue("still going after 5000 ticks", i < 5000);
			host.step();
		}
	}

	static void key(GameHost host, int code) {
		host.keyPressed(code);
		host.keyReleased(code);
	}

	static void keys(GameHost host, int code, int times) {
		for (int i = 0; i < times; i++) {
			key(host, code);
		}
	}

	static Image paint(GameHost host) {
		Image img = Image.createImage(240, 320);
		host.paint(img.getGraphics());
		return img;
	}

	static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** The program has ended: the emulator went back to its launcher. */
	static boolean ended() {
		return !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet);
	}
}
