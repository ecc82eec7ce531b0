package app.cli;

/**
 * Marker subclass of Sentinel with no state.
 */
public final class TableSwitchNode extends Sentinel {
	/**
	 * The labels are not stored.
	 */
	public TableSwitchNode(LabelNode[] labels) {
		super();
	}
}
