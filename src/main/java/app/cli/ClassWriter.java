package app.cli;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.Type;

/**
 * Hands out the constant pool entries of ASM's ClassWriter as Items, for AnnotationWriter and
 * AttributeInfo.
 */
public class ClassWriter extends ClassAdapter {

    public ClassWriter(final int flags) {
        super(new org.objectweb.asm.ClassWriter(flags));
    }

    public final int newUTF8(final String value) {
        return ((org.objectweb.asm.ClassWriter) this.cv).newUTF8(value);
    }

    /**
     * The item's type is the class file tag of the constant: 3 int, byte, char, short or boolean,
     * 4 float, 5 long, 6 double, 7 class, 8 string.
     */
    public final Item newConst(final Object cst) {
        Item item = new Item();
        item.index = ((org.objectweb.asm.ClassWriter) this.cv).newConst(cst);
        if (cst instanceof Float) {
            item.type = 4;
        } else if (cst instanceof Long) {
            item.type = 5;
        } else if (cst instanceof Double) {
            item.type = 6;
        } else if (cst instanceof Type) {
            item.type = 7;
        } else if (cst instanceof String) {
            item.type = 8;
        } else {
            item.type = 3;
        }
        return item;
    }
}
