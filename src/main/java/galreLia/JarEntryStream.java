/*
 * Input stream wrapper that forwards each read, skip, mark and query to the jar entry stream. On
 * close it closes both that stream and the zip file it came from, so the jar stays open exactly as
 * long as the returned stream.
 */
package galreLia;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * Stream on a jar entry that also closes the jar file when it is closed.
 */
final class JarEntryStream extends InputStream {

    private final ZipFile zipFile;
    private InputStream in;

    public JarEntryStream(ZipFile zipFile, InputStream in) {
        this.zipFile = zipFile;
        this.in = in;
    }

    @Override
    public final int read() throws IOException {
        return this.in.read();
    }

    @Override
    public final int available() throws IOException {
        return this.in.available();
    }

    @Override
    public final void close() throws IOException {
        // The entry stream is closed first; if that throws, the zip file close is not reached.
        this.in.close();
        this.zipFile.close();
    }

    @Override
    public final int hashCode() {
        return this.in.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return this.in.equals(obj);
    }

    @Override
    public final int read(byte[] b) throws IOException {
        return this.in.read(b);
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        return this.in.read(b, off, len);
    }

    /**
     * Mark and reset only work when the wrapped entry stream supports them, as markSupported
     * reports.
     */
    @Override
    public final synchronized void reset() throws IOException {
        this.in.reset();
    }

    @Override
    public final long skip(long n) throws IOException {
        return this.in.skip(n);
    }

    @Override
    public final String toString() {
        return this.in.toString();
    }

    @Override
    public final synchronized void mark(int readlimit) {
        this.in.mark(readlimit);
    }

    @Override
    public final boolean markSupported() {
        return this.in.markSupported();
    }
}
