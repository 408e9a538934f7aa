package galreLia;

/**
 * Exception sent when the scan of a classpath is aborted.
 * 
 */
public final class ScanAbortException extends RuntimeException {
}
