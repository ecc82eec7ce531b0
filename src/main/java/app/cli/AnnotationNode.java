package app.cli;

/**
 * An annotation read into a tree: a named one, or an annotation default collecting its values.
 */
public final class AnnotationNode extends org.objectweb.asm.tree.AnnotationNode {

    public AnnotationNode(final String desc) {
        super(desc);
    }

    public AnnotationNode(final ByteBuffer values) {
        super((String) null);
        this.values = values;
    }
}
