/*
 * Classpath entry backed by a jar file, which each call reopens from its absolute root. openStream
 * scans the entries for a non-directory whose name equals the requested path and returns a stream
 * that keeps the jar open until that stream is closed. listEntries walks all entries, keeps either
 * the files or the directories as asked, strips a trailing '/' and collects the names the filter
 * accepts.
 */
package galreLia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class JarClasspathEntry extends ClasspathEntry {
    
    public JarClasspathEntry(File root) {
        super(root);
    }
    
    @Override
    public final InputStream openStream(String fileName) {
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(root, false);
			Enumeration<JarEntry> e = jarFile.entries();
			while (e.hasMoreElements()) {
				JarEntry jarEntry = e.nextElement();
				if (!jarEntry.isDirectory()) {
					String name = jarEntry.getName(); 
					if (name.equals(fileName)) { // found requested file
					    // The jar is not closed on this path; JarEntryStream closes it together
					    // with the entry stream, so the caller must close the returned stream.
					    return new JarEntryStream(jarFile, jarFile.getInputStream(jarEntry));
					}
				}
			}
			jarFile.close(); // requested file not found
        } catch (Exception e) {
            try {
                jarFile.close();
            } catch (Exception e2) { // ignored
            }
        }
        // Reached with null when no file entry has that exact name or the jar cannot be opened or
        // read.
        return null;
    }
    
    /**
     * This method scans the entries of the jar file in order to find candidates
     * matching the given filter.
     */
    @Override
    protected final String[] listEntries(NameFilter filter, boolean directory) {
        ArrayList<String> candidates = new ArrayList<String>();
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(root, false);
            Enumeration<JarEntry> e = jarFile.entries();
            while (e.hasMoreElements()) {
                JarEntry jarEntry = e.nextElement();
                if (directory == jarEntry.isDirectory()) {
	                String name = jarEntry.getName();
	                if (name.endsWith("/"))
	                    name = name.substring(0, name.length()-1);
	                // apply filter predicate
	                boolean accepted;
	                try {
                    	accepted = filter.accept(name);
                    } catch(ScanAbortException e1) {
                        // A ScanAbortException from the filter ends the scan, but the names
                        // already accepted are still returned.
                        break;
	                } catch (Throwable e1) {
	                    // Any other failure inside the filter only rejects this one name and the
	                    // scan goes on.
	                    accepted = false;
	                } 
	                if (accepted) {
                        candidates.add(name);
	                }
                }
            }
        } catch (Exception e) {
            // the jar file is invalid, ignore
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                }
            }
        }
        return candidates.toArray(new String[candidates.size()]);
    }
    
}
