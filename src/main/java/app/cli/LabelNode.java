package app.cli;

import org.objectweb.asm.Label;

/**
 * Marker subclass of Sentinel with no state.
 */
public final class LabelNode extends Sentinel {
	public LabelNode() {
		super();
	}
	/**
	 * The Label argument is not stored.
	 */
	public LabelNode(Label in) {
		super();
	}
}
