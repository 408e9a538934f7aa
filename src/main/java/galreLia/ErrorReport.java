package galreLia;

import java.io.PrintStream;

/**
 * A report on all errors that occurred during a compilation.
 */
public final class ErrorReport {
	/**
	 * Parallel arrays: index i of errors, sources and sourceNames describe one error, and all
	 * three grow together.
	 */
	public KfError[] errors;
	public char[][] sources;
	public String[] sourceNames;
	/** Index of the last reported error, -1 if none */
	public int lastIndex;
	/**
	 * Both counts only grow; printAll leaves them unchanged.
	 */
	private int errorCount;
	private int warningCount;

	public ErrorReport() {
		this.errors = new KfError[10];
		this.sources = new char[10][];
		this.sourceNames = new String[10];
		this.lastIndex = -1;
    
		this.warningCount = 0;
		this.errorCount = 0;
    
	}

	/**
	 * Line-break offsets are computed once per source array and then reused through this cache.
	 */
	private LineIndexCache lineCache = new LineIndexCache();

	/**
	 * Adds a new error
	 * @param sourceName The source name if it is available
	 * @param error New error to add
	 */
	public final void add(char[] source, String sourceName, KfError error) {
		try {
			// Pre-incremented before the store, so when full, lastIndex already points past the
			// end: at 10 entries it becomes 10 and the arrays grow to 110.
			this.errors[++lastIndex] = error;
		} catch (ArrayIndexOutOfBoundsException e) {
			System.arraycopy(errors, 0, errors = new KfError[lastIndex + 100], 0, lastIndex);
			System.arraycopy(sources, 0, sources = new char[errors.length][], 0, lastIndex);
			System.arraycopy(sourceNames, 0, sourceNames = new String[errors.length], 0, lastIndex);
			errors[lastIndex] = error;
		}
		// Written after any growth so they land in the new arrays.
		this.sources[lastIndex] = source;
		this.sourceNames[lastIndex] = sourceName;

		// Update information about the error
		if (error.isWarning()) {
			this.warningCount++;
		} else {
			this.errorCount++;
		}
	}

	/**
	 * Prints the given error with its message and its location.
	 */
	public final void print(PrintStream outStream, KfError error, int index,
	                                char[] source, String sourceName) {

		// The index is printed as given: printAll passes a count from 1, verifyErrors an index
		// from 0.
		outStream.println(index+" : " + error.getCategory() + " :");

		outStream.println(
			KfError.formatMessage(
				error.kind,
				error.arguments,
				error.getMessages()));

		/*print Location*/
		outStream.println(
			formatExcerpt(
				error.getStartOffset(),
				error.getEndOffset(),
				source,
				sourceName));
	}

	/**
	 * Returns the location line, the source line and a caret underline. An end before the start is
	 * raised to the start; a null source gives only the name; a negative start gives "".
	 */
	private String formatExcerpt(int startPosition, int endPosition, char[] source, String sourceName) {
		// source is chunk of the source file
		// startPosition is the absolute postion of the zone to be displayed
		if (endPosition < startPosition) {
			endPosition = startPosition;
		}
		if (source == null) {
			if (sourceName == null) {
				return "";
			}
			return "(in "+sourceName+")";
		}
		if (startPosition < 0) {
			return "";
		}
		int lineNumber = 0;
		try { 
			// Offsets of '\r' or '\n' breaks; a "\r\n" pair counts once, at the '\n'.
			int[] startLineIndexes = lineStarts(source);
			int line = 0, lineBreakCount;
			if ((lineBreakCount=startLineIndexes.length)==0) {
				line=0;
			} else if ((line=ClasspathUtils.findLineIndex(startLineIndexes, 0, lineBreakCount-1, startPosition))==-2) {
			   line=0;        
			} else if (line==-1) {
				line=lineBreakCount; 
			} else {             
				line++;      
			}        
			lineNumber = line--;
			int startColInSrc = startPosition;
			int endColInSrc = endPosition;
			char[] newsource;

			if (line==-1) {
				 // the position is before the first line break
				 if (startLineIndexes.length == 0) {
					// no line break at all
					newsource = source;
				 } else { 
					startColInSrc = startPosition;
					endColInSrc = endPosition;
					// The first line runs up to the first break; the end column is clipped to its
					// last character.
					int length = startLineIndexes[0];
					newsource = new char[length];
					System.arraycopy(source, 0, newsource, 0, length);
					if (endPosition >= newsource.length) {
						endColInSrc = newsource.length - 1;
					}
				}     
			} else { 
				// search for end of line
				int lineStart=startLineIndexes[line]+1;
				startColInSrc = startPosition - lineStart;
				// The last line runs to the end of the source.
				if (line==startLineIndexes.length-1) {
					endColInSrc = endPosition - lineStart;
					int length = source.length - startLineIndexes[startLineIndexes.length - 1] - 1; // 
					newsource = new char[length];
                    System.arraycopy(source, startLineIndexes[startLineIndexes.length - 1] + 1, newsource, 0, length);
				} else {
					// A middle line ends before the next break; the end is clipped to its last
					// character.
					int lineEnd = startLineIndexes[line+1];
					if (endPosition >= lineEnd) {
						endPosition = lineEnd - 1;
					}
					endColInSrc = endPosition - lineStart;
					int length = lineEnd - lineStart;
					newsource = new char[length];
					System.arraycopy(source, lineStart, newsource, 0, length);
				}
			} 
			// For a "\r\n" ending the break is at the '\n', so the copied line still ends with
			// '\r'; drop it and pull back an end column pointing at it.
			if ((newsource.length > 0) && (newsource[newsource.length-1] == '\r')) {
			    int length = newsource.length;
                // The last argument reads the new, shorter array, so length - 1 characters are
                // copied.
                System.arraycopy(newsource, 0, newsource = new char[newsource.length - 1], 0, newsource.length);
				if (endColInSrc == length - 1) {
					endColInSrc--;
				}
			}
			// keep the tabs so that the underline stays aligned
			char[] underlineSpaces = new char[endColInSrc + 1];
			// Example: columns 2 to 4 of "abcdef" give "  ^^^".
			for (int i = endColInSrc + 1; --i >= startColInSrc; ) {
				if (newsource[i] == '\t') {
					underlineSpaces[i] = '\t';
				} else {
					underlineSpaces[i] = '^';
				}
			}
			for (int i = startColInSrc; --i >= 0;) {
				if (newsource[i] == '\t') {
					underlineSpaces[i] = '\t';
				} else {
					underlineSpaces[i] = ' ';
				}
			}
			return "(line "+(lineNumber + 1)+" of "+sourceName+")\n"+(new String(newsource))+"\n"
				+(new String(underlineSpaces));
		} catch (ArrayIndexOutOfBoundsException e) {
			// work-around out of bounds position
			return "(line "+(lineNumber + 1)+" of "+sourceName+")\n"+"..........";
		}
	}

	/**
	 * Computes the offsets of the line breaks of the given source.
	 * @param source the source text
	 * @return the offsets of the line breaks, cached per source
	 */
	private int[] lineStarts(char[] source) {
		int[] cachedLineStart;
		if ((cachedLineStart = lineCache.lookup(source)) != null) {
			return cachedLineStart;
		}

		int sourceLength = source.length;
		// Starting room for one break per ten characters; below 10 characters it is 0, so the
		// first break grows it. Each growth adds 500 slots.
		int[] lineStartSt = new int[sourceLength/10];
		int lineStartCount = -1;
		int pos = -1;
		// -2 so a '\n' at offset 0 is not taken as the end of a "\r\n" pair.
		int lastLineStart = -2;

		while (++pos<sourceLength) {
			char c;
			if ((c = source[pos]) == '\n') {
				if (lastLineStart == pos - 1) { // line is ended with \r\n
					lineStartSt[lineStartCount] = pos;  // line is ended with \r\n
				} else {
					try {
						lineStartSt[++lineStartCount] = pos;
					} catch (ArrayIndexOutOfBoundsException e) {
						System.arraycopy(lineStartSt, 0, lineStartSt = new int[ lineStartCount+500],0,lineStartCount);
						lineStartSt[lineStartCount] = pos;
					}
				}
			} else if (c == '\r') {
				lastLineStart = pos;
				try {
					lineStartSt[++lineStartCount] = pos;
				} catch (ArrayIndexOutOfBoundsException e) {
					System.arraycopy(lineStartSt, 0, lineStartSt = new int[ lineStartCount+500],0,lineStartCount);
					lineStartSt[lineStartCount] = pos;
				}
			}
		}

		int[] lineStarts;
		// Trimmed to the exact count; empty when the source has no break.
		System.arraycopy(lineStartSt, 0, lineStarts = new int[ (lineStartCount+1)],0,lineStartCount+1);
		lineCache.store(source, lineStarts);
		return lineStarts;
	}

	/**
	 * Prints every error numbered from 1, then empties the report by setting lastIndex to -1;
	 * returns true if any printed entry is an error.
	 */
	public final boolean printAll() {
		PrintStream outStream =  System.out;
        if (this.lastIndex == -1) {
            return false;
        }
        boolean printed = false; 
        int count = 0;
        for (int index = 0; index <= this.lastIndex; index++) {
        	KfError error = this.errors[index]; 
			print(outStream, error, ++count,
			      this.sources[index],
			      this.sourceNames[index]);
			printed |= this.errors[index].isError();
        }
        this.lastIndex =-1;
        return printed;
	}

	/**
	 * Looks only up to lastIndex, so it returns false after printAll.
	 */
	public final boolean hasErrors() {
		int i=this.lastIndex + 1;
		while (--i>=0) {
			if (this.errors[i].isError()) {
				return true;
			}
		}
		return false;
	}

}
