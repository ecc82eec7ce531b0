package app.cli;

/**
 * Marker subclass of Sentinel with no members of its own.
 */
public final class LocalVarNode extends Sentinel {
}
