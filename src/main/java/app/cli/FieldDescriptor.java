package app.cli;

/**
 * A field known by its name.
 */
public final class FieldDescriptor {
    public final String name;

    public FieldDescriptor(final String name) {
        this.name = name;
    }
}
