package galreLia;

import java.io.File;
import java.util.ArrayList;

/**
 * Classpath parsing helpers and checking of expected errors.
 */



public class ClasspathUtils {

	/** the expected errors declared in the build file, or the category and kind of one of them */
	private final ArrayList<ClasspathUtils> expected = new ArrayList<ClasspathUtils>();
	/**
	 * Used when this instance is one declared expected error; category must equal the full text
	 * from KfError.getCategory().
	 */
	private String category;
	private int kind;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void addConfiguredExpectedError(ClasspathUtils expectedError) {
		expected.add(expectedError);
	}
	
	/**
	 * Skips paths that do not exist, and existing ones that neither end in ".jar" nor are
	 * directories; classpath order is kept.
	 */
	public static ClasspathEntry[] parseClasspath(String classpath, char pathSeparator) {
		
		String[] paths = splitNonEmpty(classpath,pathSeparator);
		ArrayList<ClasspathEntry> kfClasspath= new ArrayList<ClasspathEntry>();
		for (String path : paths) {
			
			ClasspathEntry cpe;
			File f = new File(path);
			if (!f.exists()) {
				continue;
			}
			// Only the name is checked here, so any existing path ending in ".jar" becomes a jar
			// entry.
			if (path.endsWith(".jar")) {
				cpe = new JarClasspathEntry(f);
			} else {
				if (f.isDirectory()) {
					cpe = new DirectoryClasspathEntry(f);
				} else {
					continue;
				}
			}
			kfClasspath.add(cpe);
		}

		return kfClasspath.toArray(new ClasspathEntry[kfClasspath.size()]);

	}
	
	/**
	 * Function split a string with the char 'splitChar' and eliminate empty entries
	 * @param toSplit String to split
	 * @param splitChar Char use to split the string
	 * @return String array of filtered element
	 */
	public static String[] splitNonEmpty(String toSplit,char splitChar) {
		// The separator is used as a regular expression; ':' and ';' match literally. Example:
		// "a::b:" gives {"a", "b"}.
		String[] results = toSplit.split(String.valueOf(splitChar));
		int nbNonZero = 0;
		for (int i = 0; i < results.length; i++) {
			if (results[i].length() != 0) {
				nbNonZero++;
			}
		}
		if (nbNonZero != results.length) {
			// we remove empty entry
			String[] newresults = new String[nbNonZero];
			// Starts at -1 because the pre-increment below fills slots from 0.
			nbNonZero = -1;
			for (int i = 0; i < results.length; i++) {
				if (results[i].length() != 0) {
					newresults[++nbNonZero] = results[i];
				}
			}
			results = newresults;
		}
		return results;

	}

	/**
	 * Prints the reported errors and checks them against the expected ones.
	 * 
	 * @param errors the reported errors
	 */
	public void verifyErrors(ErrorReport errors) {
		// Each reported error is printed, then compared in order with the expected error at the
		// same index, category first, then kind.
		ClasspathUtils[] expectedErrors = new ClasspathUtils[getCount()];
		copyInto(expectedErrors);
		int checkedCount = -1;
		int length = errors.lastIndex + 1;
		KfError[] detectedErrors = errors.errors;
		char[][] sources = errors.sources;
		String[] sourceNames = errors.sourceNames;
		int i = -1;
		while (++i < length) {
			KfError error = detectedErrors[i];
			errors.print(System.out, error, i, sources[i], sourceNames[i]);
			checkedCount++;
			if (!expectedErrors[i].category.equals(error.getCategory())) {
				throw new RuntimeException("Invalid Error Category (" + error.getCategory() + ", expected "
					+ expectedErrors[i].category + ")");
			}
			if (error.kind != expectedErrors[i].kind) {
				throw new RuntimeException("Invalid Error Kind (" + error.kind + ", expected " + expectedErrors[i].kind + ")");
			}
		}
		// Declaring more expected errors than were reported fails here.
		if (checkedCount + 1 != expectedErrors.length) {
			throw new RuntimeException("Too many declared expected errors");
		}
	}

	/**
	 * Binary search over sorted line-break offsets; needs at least one element. With breaks {5,
	 * 12}: place 3 gives -2, 8 gives 0, 12 gives 1, 20 gives -1.
	 */
	public static int findLineIndex(int[] startLineIndexes, int lo, int hi, int place) {
		int end = hi + 1;
		lo = 0;
		hi = end;
		int mid = (lo + hi) / 2;
		while (startLineIndexes[mid] != place) {
			if (startLineIndexes[mid] < place) {
				lo = mid+1; 
			} else {   
				hi = mid; 
			}
			if (lo == hi) {
				return              
					(lo == 0) ? -2 :  // before first line
					(lo == end) ? -1 : // after last line
					(lo-1);                 // strictly between two lines
			}
			mid = (lo + hi) / 2;
		}
		return mid; // equal to a line's start position
	}

	public int getCount() {
		return expected.size();
	}

	public void copyInto(Object[] expectedErrors, int errorCount) {
		System.arraycopy(expected.toArray(), 0, expectedErrors, 0, getCount());
	}

	public void copyInto(Object[] expectedErrors) {
		copyInto(expectedErrors, 0);
	}
}
