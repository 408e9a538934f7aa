package galreLia;

import java.io.File;
import java.io.InputStream;

/*
 * A <code>ClasspathEntry</code> corresponds to an entry on a classpath. It can 
 * be either a directory or a jar files.
 * 
 */
public abstract class ClasspathEntry {
    
    
    protected File root;
  
    public ClasspathEntry(File root) {
        // Kept absolute so listed names can be made relative by cutting this path plus one
        // separator off the front.
        this.root = root.getAbsoluteFile();
    }
    
    public final File getRoot() {
        return root;
    }
    
    /**
     * Extracts the content of the given path name as a stream.
     * @param pathName
     * @return content of <code>path</code> as a stream. The stream needs to be closed else system resources
     * can be leaked. Return <code>null</code> if an error occurs.
     */
    public abstract InputStream openStream(String pathName);
    
    /**
     * List all the directories contained in this classpath entry.
     * @param filter to apply on each entry.
     * @return all directories of this classpath entry, relative to
     * this classpath entry. Directories are separated by '/' and 
     * do not end with '/'. Return an empty list at worse.
     */
    public final String[] listDirectories(NameFilter filter){
        return listEntries(filter, true);
    }
    
    /**
     * List all the file contained in this classpath entry.
     * @param filter to apply on each entry.
     * @return all files of this classpath entry, relative to
     * this classpath entry.
     */
    public final String[] listFiles(NameFilter filter) {
        return listEntries(filter, false);
    }
    
    /**
     * Returns names relative to the root with '/' separators; the flag selects directories or
     * files, never both.
     */
    protected abstract String[] listEntries(NameFilter filter, boolean directories);
    
    @Override
    public String toString() {
        return root.getAbsolutePath();
    }
}
