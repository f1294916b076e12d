/*
 * Maps String keys to values held in two parallel fixed-size arrays, where a key may sit only in
 * one of the first three slots listed in hashCount. Put, get, containsKey and remove all probe
 * those slots, so hashCount must hold the current key's candidates before each such call; the
 * three-argument put and putAll set it. Every other view scans all slots and skips those whose key
 * is null.
 */
package vellevo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SimpleHashtable<T> implements Map<String, T> {

	private String[] keys;
	private Object[] values;
	/**
	 * Per-key candidate slot arrays that putAll passes to put.
	 */
	Map<String, int[]> predhashes;
	private int size;
	public int[] hashCount;
	/**
	 * Only tested with instanceof to pick the TypedValue output format; a null t selects the plain
	 * format.
	 */
	private T t;

	public SimpleHashtable(Map<String, int[]> predhashes, int k, T t) {
		this.size = k;
		this.predhashes = predhashes;
		keys = new String[k];
		values = new Object[k];
		this.t=t;
	}

	public void clear() {
		for (int i = 0; i < size; i++) {
			keys[i] = null;
			values[i] = null;
		}
	}

	public boolean containsKey(Object key) {
		return find_hash((String) key) != -1;

	}

	public boolean containsValue(Object value) {
		for (int i = 0; i < this.size; i++)
			if (keys[i] != null)
				if (values[i] == null) {
					if (value == null)
						return true;
				} else if (values[i].equals(value))
					return true;

		return false;
	}

	public Set<Entry<String, T>> entrySet() {
		Set<Entry<String, T>> result = new LinkedHashSet<Entry<String, T>>();
		for (int i = 0; i < size; i++)
			if (keys[i] != null) {
				class MyEntry implements Entry<String, T> {
					private String key;
					private T value;

					public MyEntry(String k, T v) {
						key = k;
						value = v;
					}

					public String getKey() {
						return key;
					}

					public T getValue() {
						return value;
					}

					public T setValue(T v) {
						T old = this.value;
						this.value = v;
						return old;
					}

				}
				result.add(new MyEntry(keys[i], (T) values[i]));
			}
		return result;
	}

	public T get(Object key) {
		int h = find_hash((String) key);
		if (h == -1)
			return null;
		else
			return (T) values[h];

	}

	public boolean isEmpty() {
		// Relies on size(), which counts occupied slots, not the capacity field.
		return this.size() == 0;
	}

	public Set<String> keySet() {
		// A TreeSet, so keys come back sorted, unlike entrySet, which keeps slot order.
		TreeSet<String> result = new TreeSet<String>();
		for (int i = 0; i < this.size; i++)
			if (keys[i] != null)
				result.add(keys[i]);
		return result;
	}

	/**
	 * Reuses the key's slot if it is present, else takes the first free candidate; returns the
	 * value just stored, or null with nothing stored when all candidates are taken.
	 */
	public T put(String key, T value) {
		int h = find_hash(key);
		if (h == -1)
			h = findFree_hash(key);
		if (h == -1)
			return null;
		else {
			keys[h] = key;
			values[h] = value;
			return (T) values[h];
		}
	}

	public T put(String key, T value, int[] hashCodes) {
		// Stays set after the call, so later get or remove calls probe these same slots.
		this.hashCount = hashCodes;
		return put(key, value);
	}

	public void putAll(Map<? extends String, ? extends T> arg0) {
		for (String k : arg0.keySet())
			this.put(k, arg0.get(k), predhashes.get(k));

	}

	public T remove(Object key) {
		int h = find_hash((String) key);
		if (h == -1)
			return null;
		else {
			T result = (T) values[h];
			keys[h] = null;
			values[h] = null;
			return result;
		}
	}

	public int size() {
		int result = 0;
		for (int i = 0; i < this.size; i++)
			if (keys[i] != null)
				result++;
		return result;
	}

	public Collection<T> values() {
		List<T> result = new ArrayList<T>();
		for (int i = 0; i < this.size; i++)
			if (keys[i] != null)
				result.add((T) values[i]);
		return result;
	}

	// slot candidates come from the precomputed hashCount array, not from the key itself
	private int getHashValue(String key, int i) {
		return hashCount[i];
	}

	/**
	 * Tries candidates 0, 1 and 2 in order; an empty slot does not end the search, because
	 * continue jumps to the loop test and the next candidate is still checked.
	 */
	private int find_hash(String k) {
		int result = -1;
		final int maxRetry = 3;
		int i = 0;
		do {
			int h = getHashValue(k, i);
			if (h < 0) {
				System.out.println("negative hash value " + k + " " + i);
			}
			if (keys[h] == null)
				continue;
			else if (keys[h].equals(k)) {
				result = h;
				break;
			}
		} while (++i < maxRetry);

		return result;
	}

	/**
	 * With hashCount {4, 9, 2}, slot 4 taken and slot 9 empty, the result is 9.
	 */
	private int findFree_hash(String k) {
		int result = -1;
		final int maxRetry = 3;
		int i = 0;
		do {
			int hk = getHashValue(k, i);
			if (keys[hk] == null) {
				result = hk;
				break;
			}
		} while (++i < maxRetry);
		return result;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < size; i++) {
			if (this.keys[i] != null) {
				if (b.length() > 0) {
					b.append("; ");
				}
				b.append(keys[i] + "=" + values[i]);

			}
		}
		return "{" + b.toString() + "}";
	}

	public String toRecordLine() {
		StringBuilder b = new StringBuilder();
		// Writes every slot, empty ones as two backticks, so field positions match slot indexes;
		// key "a" with plain value x gives "a"`x`.
		for (int i = 0; i < size; i++) {
			Object o = values[i];
			if(t instanceof TypedValue){
				b.append((keys[i]==null?"":"\""+keys[i]+"\"")+'`'
						+(o==null?"":((TypedValue)o).getValue())+'`'
						+(o==null?"":((TypedValue)o).getType())+'`');
			}else{
				b.append((keys[i]==null?"":"\""+keys[i]+"\"")+'`'
						+(o==null?"":o)+'`');
			}
		}
		return b.toString();
	}

	public String toSecondaryRecordLine() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < size; i++) {
			// Keys only, unquoted, one backtick after each slot.
			b.append((keys[i]==null?"":keys[i])+'`');
		}
		return b.toString();
	}

	public Object[][] getprimaryHash() {
		// Hands out the live arrays, so writing to them changes the table.
		Object [][]result=new Object[2][];
		result[0]=keys;
		result[1]=values;
		return result;
	}

}
