package galreLia;

import java.util.IdentityHashMap;

/**
 * Keeps the line break offsets computed for a source array.
 */
final class LineIndexCache {

	/**
	 * Keyed by identity, so an equal copy of an array misses and gets offsets of its own.
	 */
	private final IdentityHashMap<char[], int[]> lineStarts = new IdentityHashMap<char[], int[]>();

	/**
	 * @param source the source text
	 * @return the offsets stored for this same array, or null
	 */
	int[] lookup(char[] source) {
		return lineStarts.get(source);
	}

	void store(char[] source, int[] offsets) {
		lineStarts.put(source, offsets);
	}
}
