/*
 * Sorts annotations into a required or an optional list by the flag given, and attributes into a
 * third list. visitAnnotation returns the new node so its values can then be visited into it.
 */
package app.cli;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import java.util.ArrayList;
import java.util.List;

/**
 * The lists stay null until their first add, so any reader must handle null.
 */
public abstract class MemberNode {
	private List listeners;
	private List optionalList;
	private List requiredList;
	
	protected MemberNode() {
	}
	
	public final AnnotationVisitor visitAnnotation(String name, boolean required) {
		AnnotationNode option = new AnnotationNode(name);
		if(required) {

			if(requiredList==null) {
				requiredList = new ArrayList(1);
			}
			requiredList.add(option );
		} else {
			if(optionalList==null) {
				optionalList = new ArrayList(1);
			}
			optionalList.add(option );
		}
		return option;
	}
	
	public final void visitAttribute(Attribute listener) {
		if(listeners==null) {
			listeners = new ArrayList(1);
		}
		listeners.add(listener);
	}
	
	/**
	 * Does no work; the lists stay as they are after the visit.
	 */
	public final void visitEnd() {
	}

}
