package galreLia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class DirectoryClasspathEntry extends ClasspathEntry {
    
    public DirectoryClasspathEntry(File root) {
        super(root);
    }
    
    @Override
    public final InputStream openStream(String pathName) {
        try {
            // The path is resolved against the root; null is returned when it cannot be opened.
            return new FileInputStream(new File(root, pathName));
        } catch (IOException e) {
            return null;
        }
    }
    
    /**
     * This method scans recursively the given classpath entry in order to find
     * candidates matching the given filter and calls itself recursively on 
     * each valid sub-directory.
     * 
     * For performance reasons, the name of an entry is built at the same time that
     * we do the scanning.
     * Note: We apply the filter for every element scanned.
     */
    @Override
    public final String[] listEntries(NameFilter filter, boolean directory) {
        ArrayList<String> candidates = new ArrayList<String>();
        try {
            // A ScanAbortException from the filter ends the whole scan; names collected before it
            // are still returned.
            collectFiles(root, filter, directory, candidates);
        } catch (ScanAbortException e) { // scan interrupted, cannot recover
        }
        return candidates.toArray(new String[candidates.size()]);
    }
    
    private void collectFiles(File directory, NameFilter filter, boolean directories, ArrayList<String> candidates) {
        File[] files = directory.listFiles();
		// listFiles gives null for an unreadable directory; that subtree is skipped.
		if (files == null)
			return;
		for (File file : files) {
            boolean isDir = file.isDirectory();
            if (directories == isDir) {
                // Example: root /r and file /r/a/b.kf give "a/b.kf".
                String name = file.getAbsolutePath().substring(root.getAbsolutePath().length() + 1)
                		.replace(File.separatorChar, '/');
                boolean accepted = false;
                try {
                	// Other throwables from the filter only reject this entry.
                	accepted = filter.accept(name);
                } catch(ScanAbortException e) {
                    throw e;
                } catch (Throwable e) {
                } 
                if (accepted) {
                    candidates.add(name);
                }
            }
            // Every subdirectory is searched, whether or not the filter accepted it.
            if (isDir) {
                collectFiles(file, filter, directories, candidates);
            }
        }
    }
    
}
