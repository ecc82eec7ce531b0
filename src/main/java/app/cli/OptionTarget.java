package app.cli;

import org.objectweb.asm.AnnotationVisitor;

/**
 * Callbacks to reset a target, create options and attach attributes.
 */
public interface OptionTarget {

	void reset();

	AnnotationVisitor createOption(String owner, boolean parameter);

	void addAttribute(AttributeInfo attributeInfo);

}
