/*
 * An immutable value holding two nullable Integers and an int index, with equality and hashing
 * over all three, so it can serve as a key in hash-based collections.
 */
package br.com.brisaro.am.iot.communication;

import java.util.Objects;

public class IndexPair {
	private Integer first;
	private Integer second;
	private int index;

	public IndexPair(Integer first, Integer second, int index) {
		this.first = first;
		this.second = second;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public Integer getSecond() {
		return second;
	}

	public Integer getFirst() {
		return first;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IndexPair)) {
			return false;
		}
		IndexPair other = (IndexPair) obj;
		return index == other.getIndex() && Objects.equals(other.getFirst(), first)
				&& Objects.equals(other.getSecond(), second);
	}

	@Override
	public int hashCode() {
		// Null components hash as 0 and equals treats two nulls as equal, so the two methods
		// agree.
		int result = index;
		result = 31 * result + (first != null ? first.hashCode() : 0);
		result = 31 * result + (second != null ? second.hashCode() : 0);
		return result;
	}
}
