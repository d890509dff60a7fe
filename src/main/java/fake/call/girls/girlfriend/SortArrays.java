package fake.call.girls.girlfriend;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts an array of strings and keeps, for each sorted position, the index that the string had in
 * the original array.
 */
public class SortArrays {

	private final String[] stringArray;
	private final int[] indexArray;

	public SortArrays(String[] array) {
		// A copy, so later changes to the caller's array do not reach this one.
		stringArray = array.clone();
		indexArray = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			indexArray[i] = i;
		}
	}

	/**
	 * Keeps the arrays as given; used only for the new arrays built below.
	 */
	private SortArrays(String[] strings, int[] indices) {
		stringArray = strings;
		indexArray = indices;
	}

	/**
	 * Returns the strings in increasing order, with their original indexes; empty slots go last.
	 */
	public SortArrays increasingOrderString() {
		Integer[] orden = new Integer[stringArray.length];
		for (int i = 0; i < orden.length; i++) {
			orden[i] = i;
		}
		// Sorting positions keeps each string with its index; Arrays.sort on objects is stable, so
		// equal strings keep their original order.
		Arrays.sort(orden, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				String x = stringArray[a];
				String y = stringArray[b];
				if (x == null || y == null) {
					// Null goes after any string. Example: {"b", null, "a"} gives {"a", "b", null}
					// and indexes {2, 0, 1}.
					return x == null ? (y == null ? 0 : 1) : -1;
				}
				return x.compareTo(y);
			}
		});
		String[] strings = new String[orden.length];
		int[] indices = new int[orden.length];
		for (int i = 0; i < orden.length; i++) {
			strings[i] = stringArray[orden[i]];
			indices[i] = indexArray[orden[i]];
		}
		return new SortArrays(strings, indices);
	}

	public int[] getIndexArray() {
		return indexArray.clone();
	}

	public String[] getStringArray() {
		return stringArray.clone();
	}

}
