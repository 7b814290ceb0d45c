/*
 * Accumulates header, body and trailer byte counts and keeps two size values. The total adds the
 * three counters to the larger of the two sizes, and reset zeroes all five fields.
 */
package app.traffic;

public final class TrafficCounter {

    private long headerBytes;
    private long bodyBytes;
    private long trailerBytes;
    private long baseSize;
    private long pendingSize;

    public final void addTrailerBytes(long bytes) {
        trailerBytes += bytes;
    }

    public final void addBodyBytes(long bytes) {
        bodyBytes += bytes;
    }

    public final void addHeaderBytes(long bytes) {
        headerBytes += bytes;
    }

    public final void setBaseSize(long size) {
        baseSize = size;
    }

    public final long getTrailerBytes() {
        return trailerBytes;
    }

    public final long getBodyBytes() {
        return bodyBytes;
    }

    public final long getHeaderBytes() {
        return headerBytes;
    }

    public final long getTotalBytes() {
        // Only the larger size counts. For example, base 100, pending 150, header 20, body 300 and
        // trailer 5 give 150 + 325 = 475.
        return Math.max(baseSize, pendingSize) + headerBytes + bodyBytes + trailerBytes;
    }

    public final void setPendingSize(long size) {
        pendingSize = size;
    }

    public final void reset() {
        headerBytes = 0;
        bodyBytes = 0;
        trailerBytes = 0;
        baseSize = 0;
        pendingSize = 0;
    }
}
