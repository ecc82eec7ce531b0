/*
 * Keeps only the most recently added Sentinel, replacing any earlier one, and counts every
 * addition.
 */
package app.cli;

public final class AttributeHolder {
    private int modCount;
    private Sentinel first;

    public final void addAttribute( Sentinel attribute) {
        modCount++;
        if (this.first == null) {
            this.first = attribute;
        }
        this.first = attribute;
    }
}
