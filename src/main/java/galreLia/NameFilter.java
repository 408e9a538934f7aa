package galreLia;

/**
 * Implementations may throw ScanAbortException to stop a listing; any other exception only rejects
 * the entry.
 */
public interface NameFilter {
    
    /**
     * @param entry the entry name
     * @return true if the entry is accepted
     */
    boolean accept(String entry);
   
}
