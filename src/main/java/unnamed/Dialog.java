package unnamed;

/**
 * Dialog state. MenuScreen resets the page when the menu music starts.
 */
public final class Dialog {
	public static int pageIndex = 0;
}
