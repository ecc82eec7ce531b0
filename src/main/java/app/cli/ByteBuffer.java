package app.cli;

import java.util.ArrayList;

/**
 * The list that collects the value of an annotation default.
 */
public final class ByteBuffer extends ArrayList {
}
