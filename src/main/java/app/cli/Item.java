package app.cli;

/**
 * A constant pool entry: its index and its class file tag.
 */
final class Item {
    int index;
    int type;
}
