package app.cli;

/**
 * Marker subclass of Sentinel with no state.
 */
public final class FrameNode extends Sentinel {
	/**
	 * The frame's type, locals and stack are not stored.
	 */
	public FrameNode(int type, int numLocal, Object[] local, int numStack, Object[] stack) {
		super();
	}
}
