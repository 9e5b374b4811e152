package com.dorvenor.camera;

public class ByteArrayHolder {

    private byte[] buffer = null;

    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Makes sure buffer is exactly {@code size} long. If not, this method allocates
     * a new buffer.
     */
    public void ensureSize(int size) {
        // Reallocates only when the length changes, so frames of the same size reuse one array.
        if (buffer == null || buffer.length != size) {
            buffer = new byte[size];
        }
    }

    /**
     * Copy {@code from} into buffer
     */
    public void copyFrom(byte[] from) {
        // Does nothing before ensureSize; arraycopy throws if from is longer than buffer.
        if (buffer != null) {
            System.arraycopy(from, 0, buffer, 0, from.length);
        }
    }
}
