package CaldaRa;

/**
 * The size of the screen when the MIDlet started.
 */
final class DisplaySize {
	static int width;
	static int height;
}
