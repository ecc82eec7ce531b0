/*
 * Appends bytes, shorts and ints in big-endian order to a growing array, where length counts the
 * bytes in use. Each put grows the array first if needed, and returns this so calls can be
 * chained.
 */
package app.cli;

/**
 * A byte array that grows as values are put in, big-endian.
 */
final class ByteVector {
    byte[] data = new byte[64];
    int length;

    final ByteVector putByte(final int b) {
        enlarge(1);
        data[length++] = (byte) b;
        return this;
    }

    final ByteVector putShort(final int s) {
        return putByte(s >>> 8).putByte(s);
    }

    final ByteVector put12(final int b, final int s) {
        return putByte(b).putShort(s);
    }

    final ByteVector putInt(final int i) {
        return putShort(i >>> 16).putShort(i);
    }

    final ByteVector putByteArray(final byte[] b, final int off, final int len) {
        enlarge(len);
        System.arraycopy(b, off, data, length, len);
        length += len;
        return this;
    }

    private void enlarge(final int size) {
        if (length + size > data.length) {
            // Doubles the capacity, or takes the exact need when that is larger; for example, 64
            // bytes holding 60 plus 10 more gives 128.
            byte[] newData = new byte[Math.max(2 * data.length, length + size)];
            System.arraycopy(data, 0, newData, 0, length);
            data = newData;
        }
    }
}
