package app.cli;

import java.util.List;

/**
 * An annotation read into a tree: a named one, or an annotation default collecting its values.
 */
public final class AnnotationNode extends org.objectweb.asm.tree.AnnotationNode {

    public AnnotationNode(final String desc) {
        super(desc);
    }

    public AnnotationNode(final List values) {
        super((String) null);
        this.values = values;
    }
}
