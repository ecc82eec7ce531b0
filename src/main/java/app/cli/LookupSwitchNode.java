package app.cli;

/**
 * Marker subclass of Sentinel with no state.
 */
public final class LookupSwitchNode extends Sentinel {
	/**
	 * The default label, keys and labels are not stored.
	 */
	public LookupSwitchNode(LabelNode dflt, int[] keys, LabelNode[] labels) {
		super();
	}
}
