/*
 * Builds an in-memory record of one method from MethodVisitor callbacks. Instruction, label, frame
 * and line-number callbacks each create a node and pass it to the AttributeHolder, while try-catch
 * blocks and local variables go into their own lists and parameter annotations go into
 * per-parameter lists sized from the descriptor. Each Label is paired with one LabelNode stored in
 * its info field, so jumps, switches, frames and ranges that refer to the same Label share one
 * node. The four-argument constructor must be used before the callbacks that need the descriptor
 * or the lists, because the no-argument one leaves them null.
 */
package app.cli;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MethodNode extends MemberNode implements MethodVisitor   {

    public String name;
    public String descriptor;
    private AttributeHolder attributes = new AttributeHolder();
    /**
     * One list per parameter position, created on the first invisible parameter annotation; slots
     * stay null for parameters that have none.
     */
    private List[] invisibleParamAnnotations;
    public List exceptions;
    private List[] visibleParamAnnotations;
    /**
     * Null only when the no-argument constructor was used, in which case visitTryCatchBlock fails.
     */
    private List tryCatchBlocks;
    private List localVariables;

    public MethodNode(){}

    public MethodNode(int access, String name, String descriptor, String[] exceptions) {
        this();
        this.name = name;
        this.descriptor = descriptor;
        // Capacity matches the number of thrown types, or 0 when none are given.
        this.exceptions = new ArrayList(exceptions == null ? 0 : exceptions.length);
        // Only non-abstract methods get a local variable list,
        // so visitLocalVariable must not be called for abstract methods.
        if ((access & Opcodes.ACC_ABSTRACT) == 0) {
            this.localVariables = new ArrayList(5);
        }
        this.tryCatchBlocks = new ArrayList();
        if (exceptions != null) {
            this.exceptions.addAll(Arrays.asList(exceptions));
        }
    }

    public final AnnotationVisitor visitAnnotationDefault() {
        return new AnnotationNode(new ArrayList());
    }

    public final AnnotationVisitor visitParameterAnnotation(int parameter,  String desc, boolean visible) {
        AnnotationNode annotation = new AnnotationNode(desc);
        if (visible) {
            if (this.visibleParamAnnotations == null) {
                // The array length is the descriptor's argument count, so "(ILjava/lang/String;)V"
                // gives two slots and a parameter index of 2 or more throws.
                this.visibleParamAnnotations = new List[Type.getArgumentTypes(this.descriptor).length];
            }
            if (this.visibleParamAnnotations[parameter] == null) {
                // Each parameter's list is created on its first annotation and then grows as more
                // arrive.
                this.visibleParamAnnotations[parameter] = new ArrayList(1);
            }
            this.visibleParamAnnotations[parameter].add(annotation);
        } else {
            if (this.invisibleParamAnnotations == null) {
                this.invisibleParamAnnotations = new List[Type.getArgumentTypes(this.descriptor).length];
            }
            if (this.invisibleParamAnnotations[parameter] == null) {
                this.invisibleParamAnnotations[parameter] = new ArrayList(1);
            }
            this.invisibleParamAnnotations[parameter].add(annotation);
        }
        // The caller fills in the returned node, which is already stored in the list.
        return annotation;
    }

    public final void visitCode() {
    }

    public final void visitFrame(int type, int numLocal,  Object[] local, int numStack,  Object[] stack) {
        AttributeHolder attributeHolder = this.attributes;
        // Labels inside the local and stack arrays are swapped for LabelNodes in copies, and null
        // arrays stay null.
        FrameNode frameNode = new FrameNode(type, numLocal,  local == null ? null : convertFrameTypes(local), numStack,  stack == null ? null : convertFrameTypes(stack));
        attributeHolder.addAttribute(frameNode);
    }

    public final void visitInsn(int opcode) {
        this.attributes.addAttribute(new InsnNode());
    }

    public final void visitIntInsn(int opcode, int operand) {
        this.attributes.addAttribute(new IntInsnNode());
    }

    public final void visitVarInsn(int opcode, int var) {
        this.attributes.addAttribute(new VarInsnNode());
    }

    public final void visitTypeInsn(int opcode,  String type) {
        this.attributes.addAttribute(new TypeInsnNode());
    }

    public final void visitFieldInsn(int opcode,  String owner,  String name,  String desc) {
        this.attributes.addAttribute(new FieldInsnNode());
    }

    public final void visitMethodInsn(int opcode, String owner, String name, String desc) {
        this.attributes.addAttribute(new MethodInsnNode());
    }

    public final void visitJumpInsn(int opcode,  Label label) {
        AttributeHolder attributeHolder = this.attributes;
        // Called so the jump target carries its LabelNode before any visitLabel for it, which
        // keeps forward and backward jumps on the same node.
        getLabel(label);
        attributeHolder.addAttribute(new JumpInsnNode());
    }

    public final void visitLabel( Label label) {
        // Adds the same LabelNode that earlier or later jumps to this Label obtain.
        this.attributes.addAttribute(getLabel(label));
    }

    public final void visitLdcInsn( Object cst) {
        this.attributes.addAttribute(new LdcNode());
    }

    public final void visitIincInsn(int var, int increment) {
        this.attributes.addAttribute(new IincNode());
    }

    public final void visitTableSwitchInsn(int min, int max,  Label dflt,  Label[] labels) {
        AttributeHolder attributeHolder = this.attributes;
        getLabel(dflt);
        // The default label and each case label get their LabelNodes, and the case labels keep
        // their array order.
        TableSwitchNode tableSwitchNode = new TableSwitchNode(getLabels(labels));
        attributeHolder.addAttribute(tableSwitchNode);
    }

    public final void visitLookupSwitchInsn( Label dflt,  int[] keys,  Label[] labels) {
        this.attributes.addAttribute(new LookupSwitchNode(getLabel(dflt), keys, getLabels(labels)));
    }

    public final void visitMultiANewArrayInsn(String desc, int dims) {
        this.attributes.addAttribute(new MultiANewArrayInsnNode());
    }

    public final void visitTryCatchBlock( Label start,  Label end,  Label handler,  String type) {
        List tryCatchBlocks = this.tryCatchBlocks;
        getLabel(start);
        getLabel(end);
        getLabel(handler);
        // Resolves all three labels so the range and the handler share nodes with the instruction
        // stream.
        tryCatchBlocks.add(new TryCatchNode());
    }

    public final void visitLocalVariable( String name,  String desc,  String signature,  Label start,  Label end, int index) {
        List localVariables = this.localVariables;
        getLabel(start);
        getLabel(end);
        localVariables.add(new LocalVarNode());
    }

    public final void visitLineNumber(int line,  Label start) {
        AttributeHolder attributeHolder = this.attributes;
        getLabel(start);
        attributeHolder.addAttribute(new LineNumberNode());
    }

    public final void visitMaxs(int maxStack, int maxLocals) {
    }

    private static LabelNode getLabel( Label label) {
        // Any info that is not already a LabelNode, including null, is replaced; the first call
        // for a Label creates the node, and every later call returns that same node.
        if (!(label.info instanceof LabelNode)) {
            label.info = new LabelNode(label);
        }
        return (LabelNode) label.info;
    }

    private LabelNode[] getLabels( Label[] labels) {
        // The result has the same length and order as the input; a null array throws.
        LabelNode[] values = new LabelNode[labels.length];
        for (int i = 0; i < labels.length; i++) {
            values[i] = getLabel(labels[i]);
        }
        return values;
    }

    private Object[] convertFrameTypes( Object[] types) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object type = types[i];
            // Only Label entries are converted; every other entry is copied unchanged.
            if (type instanceof Label) {
                type = getLabel((Label) type);
            }
            values[i] = type;
        }
        return values;
    }
}
