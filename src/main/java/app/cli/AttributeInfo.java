package app.cli;

import org.objectweb.asm.ClassReader;

public final class AttributeInfo
{

	public final String name;

	private byte[] data;

	/**
	 * Links attributes into a singly linked list; count, computeSize and write walk it starting
	 * from this node.
	 */
	AttributeInfo next;

	protected AttributeInfo(final String type) {
		this.name = type;
	}

	/**
	 * Copies len bytes of cr.b, starting at off, into a new attribute with the same name. The
	 * copy's next is null.
	 */
	protected final AttributeInfo slice(final ClassReader cr, final int off, final int len) {
		AttributeInfo attr = new AttributeInfo( name );
		attr.data = new byte[len];
		System.arraycopy( cr.b, off, attr.data, 0, len );
		return attr;
	}

	/**
	 * Wraps the content of this attribute in a byte vector.
	 * 
	 * @return the content of this attribute.
	 */
	private ByteVector toAttribute() {
		// The vector shares the data array rather than copying it. data is only set by slice.
		ByteVector out = new ByteVector();
		out.data = data;
		out.length = data.length;
		return out;
	}

	/**
	 * Returns the number of attributes in the list that begins with this
	 * attribute.
	 * 
	 * @return the number of attributes in the list.
	 */
	final int count() {
		int cnt = 0;
		AttributeInfo attr = this;
		while ( attr != null )
		{
			cnt++;
			attr = attr.next;
		}
		return cnt;
	}

	/**
	 * Returns the size of all the attributes in this list, including this one.
	 * 
	 * @param cw
	 *            the class writer that registers the attribute names.
	 * @param code
	 *            not used.
	 * @return the size of all the attributes in this list, including this one.
	 */
	final int computeSize( final ClassWriter cw, final byte[] code ) {
		int size = 0;
		AttributeInfo attr = this;
		while ( attr != null )
		{
			cw.newUTF8( attr.name );
			// 6 is the 2-byte name index plus the 4-byte length written before the content, so 10
			// data bytes count as 16. newUTF8 registers the name before the size is used.
			size += attr.toAttribute().length + 6;
			attr = attr.next;
		}
		return size;
	}

	/**
	 * Writes all the attributes of this list in the given byte vector.
	 * 
	 * @param cw
	 *            the class writer that registers the attribute names.
	 * @param code
	 *            not used.
	 * @param out
	 *            where the attributes must be written.
	 */
	final void write( final ClassWriter cw, final byte[] code, final ByteVector out ) {
		AttributeInfo attr = this;
		while ( attr != null )
		{
			ByteVector b = attr.toAttribute();
			out.putShort( cw.newUTF8( attr.name ) ).putInt( b.length );
			out.putByteArray( b.data, 0, b.length );
			attr = attr.next;
		}
	}

}
