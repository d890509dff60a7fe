package fake.call.girls.girlfriend;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts an array of strings and keeps, for each sorted position, the index that the string had in
 * the original array.
 */
public class SortArrays {

	private String[] stringArray;
	private Integer[] indexArray;

	public SortArrays(String[] array) {
		stringArray = array.clone();
		indexArray = new Integer[array.length];
		for (int i = 0; i < array.length; i++) {
			indexArray[i] = i;
		}
	}

	/**
	 * Returns a new SortArrays whose strings are in increasing order; empty slots go last.
	 */
	public SortArrays increasingOrderString() {
		final String[] original = stringArray;
		Integer[] orden = indexArray.clone();
		Arrays.sort(orden, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Comparator.nullsLast(Comparator.<String>naturalOrder())
						.compare(original[a], original[b]);
			}
		});
		SortArrays ordenado = new SortArrays(new String[0]);
		ordenado.indexArray = new Integer[orden.length];
		ordenado.stringArray = new String[orden.length];
		for (int i = 0; i < orden.length; i++) {
			ordenado.indexArray[i] = indexArray[orden[i]];
			ordenado.stringArray[i] = original[orden[i]];
		}
		return ordenado;
	}

	public int[] getIndexArray() {
		int[] indices = new int[indexArray.length];
		for (int i = 0; i < indexArray.length; i++) {
			indices[i] = indexArray[i];
		}
		return indices;
	}

	public String[] getStringArray() {
		return stringArray.clone();
	}

}
