package app.cli;

import org.objectweb.asm.tree.ClassNode;

/**
 * A class read into a tree, with the index that the remapping code sets.
 */
public final class ClassInfo extends ClassNode {
    public int index;
}
