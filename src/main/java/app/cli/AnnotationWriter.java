/*
 * Encodes annotation element values into a ByteVector in class-file element_value form, with
 * names, strings and constants replaced by indexes from the ClassWriter's constant pool. Every
 * visit method bumps valueCount and, when named is set, writes the element-name index before the
 * value. Nested annotations and arrays reserve a two-byte count slot and hand back a child writer
 * on the same buffer, and that child's visitEnd patches the slot. Writers form a chain through
 * next: getSize sums the chain's buffers, while putBytes and putAnnotations call visitEnd on each
 * writer and then copy the buffers in reverse chain order.
 */
package app.cli;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Type;

final class AnnotationWriter implements AnnotationVisitor {
    /**
     * Following writer in the chain; null ends the walk in getSize, putBytes and putAnnotations.
     */
    AnnotationWriter next;
    private final ClassWriter classWriter;
    /**
     * Number of values written so far; visitEnd stores it into the reserved slot, so it must count
     * every visit call made before visitEnd.
     */
    private int valueCount;
    /**
     * True for annotation bodies, whose values are name/value pairs; array children are built with
     * false because array elements carry no names.
     */
    private final boolean named;
    private final ByteVector buffer;
    /**
     * Buffer holding the two-byte count slot to patch; when null, visitEnd writes nothing.
     */
    private final ByteVector lengthBuffer;
    private final int lengthOffset;
    /**
     * Back link set only while putBytes or putAnnotations walks the chain, so that buffers can be
     * emitted from the tail back to the head.
     */
    private AnnotationWriter previous;

    AnnotationWriter(
            final ClassWriter cw,
            final boolean named,
            final ByteVector buffer,
            final ByteVector lengthBuffer,
            final int lengthOffset) {
        this.classWriter = cw;
        this.named = named;
        this.buffer = buffer;
        this.lengthBuffer = lengthBuffer;
        this.lengthOffset = lengthOffset;
    }

    public final void visit(final String name, final Object value) {
        ++this.valueCount;
        if (this.named) {
            this.buffer.putShort(this.classWriter.newUTF8(name));
        }
        if (value instanceof String) {
            // Strings, class types and enum names are stored as UTF8 indexes, while primitives go
            // through newConst and use the index of the returned Item.
            this.buffer.put12('s', this.classWriter.newUTF8((String) value));
        } else if (value instanceof Byte) {
            this.buffer.put12('B', this.classWriter.newConst(((Byte) value).byteValue()).index);
        } else if (value instanceof Boolean) {
            // Booleans become the int constant 1 or 0, so true and false share pool entries with
            // those ints.
            int v = ((Boolean) value).booleanValue() ? 1 : 0;
            this.buffer.put12('Z', this.classWriter.newConst(v).index);
        } else if (value instanceof Character) {
            this.buffer.put12('C', this.classWriter.newConst(((Character) value).charValue()).index);
        } else if (value instanceof Short) {
            this.buffer.put12('S', this.classWriter.newConst(((Short) value).shortValue()).index);
        } else if (value instanceof Type) {
            this.buffer.put12('c', this.classWriter.newUTF8(((Type) value).getDescriptor()));
        } else if (value instanceof byte[]) {
            byte[] v = (byte[]) value;
            // Each primitive array is written as the array tag and its length, then one tag/index
            // pair per element; an empty array writes only that header.
            this.buffer.put12('[', v.length);
            for (int i = 0; i < v.length; i++) {
                this.buffer.put12('B', this.classWriter.newConst(v[i]).index);
            }
        } else if (value instanceof boolean[]) {
            boolean[] v = (boolean[]) value;
            this.buffer.put12('[', v.length);
            for (int i = 0; i < v.length; i++) {
                this.buffer.put12('Z', this.classWriter.newConst(v[i] ? 1 : 0).index);
            }
        } else if (value instanceof short[]) {
            short[] v = (short[]) value;
            this.buffer.put12('[', v.length);
            for (int i = 0; i < v.length; i++) {
                this.buffer.put12('S', this.classWriter.newConst(v[i]).index);
            }
        } else if (value instanceof char[]) {
            char[] v = (char[]) value;
            this.buffer.put12('[', v.length);
            for (int i = 0; i < v.length; i++) {
                this.buffer.put12('C', this.classWriter.newConst(v[i]).index);
            }
        } else if (value instanceof int[]) {
            int[] v = (int[]) value;
            this.buffer.put12('[', v.length);
            for (int i = 0; i < v.length; i++) {
                this.buffer.put12('I', this.classWriter.newConst(v[i]).index);
            }
        } else if (value instanceof long[]) {
            long[] v = (long[]) value;
            this.buffer.put12('[', v.length);
            for (int i = 0; i < v.length; i++) {
                this.buffer.put12('J', this.classWriter.newConst(v[i]).index);
            }
        } else if (value instanceof float[]) {
            float[] v = (float[]) value;
            this.buffer.put12('[', v.length);
            for (int i = 0; i < v.length; i++) {
                this.buffer.put12('F', this.classWriter.newConst(v[i]).index);
            }
        } else if (value instanceof double[]) {
            double[] v = (double[]) value;
            this.buffer.put12('[', v.length);
            for (int i = 0; i < v.length; i++) {
                this.buffer.put12('D', this.classWriter.newConst(v[i]).index);
            }
        } else {
            // Any value not matched above goes to newConst, and the Item's type selects the tag
            // character by its position in the lookup string.
            Item i = this.classWriter.newConst(value);
            this.buffer.put12(".s.IFJDCS".charAt(i.type), i.index);
        }
    }

    public final void visitEnum(
            final String name,
            final String desc,
            final String value) {
        ++this.valueCount;
        if (this.named) {
            this.buffer.putShort(this.classWriter.newUTF8(name));
        }
        // An enum value writes the tag with the descriptor index, then the index of the constant
        // name.
        this.buffer.put12('e', this.classWriter.newUTF8(desc))
                .putShort(this.classWriter.newUTF8(value));
    }

    public final AnnotationVisitor visitAnnotation(
            final String name,
            final String desc) {
        ++this.valueCount;
        if (this.named) {
            this.buffer.putShort(this.classWriter.newUTF8(name));
        }
        // write tag and type, and reserve space for values count
        this.buffer.put12('@', this.classWriter.newUTF8(desc)).putShort(0);
        // The child shares this buffer and points at the two zero bytes just written; if the
        // buffer holds 12 bytes after the putShort, the slot is at offsets 10 and 11. The child's
        // values land inline after the slot, and its visitEnd must run before the bytes are copied
        // out.
        return new AnnotationWriter(this.classWriter, true, this.buffer,
                this.buffer, this.buffer.length - 2);
    }

    public final AnnotationVisitor visitArray(final String name) {
        ++this.valueCount;
        if (this.named) {
            this.buffer.putShort(this.classWriter.newUTF8(name));
        }
        // write tag, and reserve space for array size
        this.buffer.put12('[', 0);
        // Array elements are appended to this same buffer right after the count slot, and the
        // child's visitEnd replaces the zero with the element count.
        return new AnnotationWriter(this.classWriter, false, this.buffer,
                this.buffer, this.buffer.length - 2);
    }

    public final void visitEnd() {
        // A writer created without a length buffer has no slot to fill.
        if (this.lengthBuffer != null) {
            // The count is stored high byte first: 300 values give the bytes 1 and then 44.
            this.lengthBuffer.data[this.lengthOffset] = (byte) (this.valueCount >>> 8);
            this.lengthBuffer.data[this.lengthOffset + 1] = (byte) this.valueCount;
        }
    }

    /**
     * Counts only buffer bytes along the chain, not the size or count headers that callers add;
     * nested children write into their parent's buffer, so their bytes are already included.
     */
    final int getSize() {
        int size = 0;
        AnnotationWriter aw = this;
        while (aw != null) {
            size += aw.buffer.length;
            aw = aw.next;
        }
        return size;
    }

    final void putBytes(final ByteVector out) {
        int n = 0;
        // Starts at 2 for the annotation-count short written after the size int; the int itself is
        // not counted.
        int size = 2;
        AnnotationWriter aw = null;
        AnnotationWriter last = this;
        while (last != null) {
            ++n;
            size += last.buffer.length;
            // Patches each writer's count before its buffer is copied.
            last.visitEnd();
            last.previous = aw;
            aw = last;
            last = last.next;
        }
        out.putInt(size);
        out.putShort(n);
        // For a chain A→B→C the first loop leaves aw at C, so the buffers are written C, B, A.
        last = aw;
        while (last != null) {
            out.putByteArray(last.buffer.data, 0, last.buffer.length);
            last = last.previous;
        }
    }

    static void putAnnotations(
            final AnnotationWriter[] panns,
            final int off,
            final ByteVector out) {
        // One byte for the parameter count plus a two-byte annotation count per parameter; with
        // three entries and off 1, the size starts at 1 + 2*2 = 5 before buffer lengths are added.
        int size = 1 + 2 * (panns.length - off);
        for (int i = off; i < panns.length; ++i) {
            // A null entry is a parameter without annotations and adds nothing.
            size += panns[i] == null ? 0 : panns[i].getSize();
        }
        out.putInt(size).putByte(panns.length - off);
        for (int i = off; i < panns.length; ++i) {
            AnnotationWriter aw = null;
            int n = 0;
            for (AnnotationWriter last = panns[i]; last != null; last = last.next) {
                ++n;
                last.visitEnd();
                last.previous = aw;
                aw = last;
            }
            // A null entry gives n = 0, so only the zero count is written for that parameter.
            out.putShort(n);
            AnnotationWriter last = aw;
            while (last != null) {
                out.putByteArray(last.buffer.data, 0, last.buffer.length);
                last = last.previous;
            }
        }
    }
}
