package app.cli;

/**
 * Common base for the marker node types; it holds no state.
 */
public abstract class Sentinel {
	protected Sentinel() {
		// do nothing
	}
}
