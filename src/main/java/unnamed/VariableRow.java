/*
 * add sums a coefficient into an entry, put overwrites it and remove unlinks it, each walking the
 * chain from head. Linking a new entry raises the variable's usageCount and calls addToRow on
 * cache; unlinking lowers it and calls removeFromRow when removeReference is set. remove marks
 * freed slots with id -1, and new entries reuse slots through tail and fullTail before the three
 * arrays double. Lookups by position and clear walk the same chain, reaching variables through
 * system.owner indexed by id.
 */
package unnamed;

import java.util.Arrays;

/**
 * Sparse row of variable coefficients, kept as a linked list ordered by variable id
 * over parallel arrays.
 */
public final class VariableRow {
	/**
	 * Passed to addToRow and removeFromRow of each variable entered or taken out.
	 */
	public final LinearRow cache;
	public int size = 0;
	/**
	 * Array length, doubled when no free slot is found, so 8 grows to 16, then 32.
	 */
	public int capacity = 8;
	/**
	 * Variable id per slot; remove writes -1 to mark a slot free.
	 */
	public int[] variableIds = new int[capacity];
	/**
	 * Slot of the next entry in id order, -1 at the end.
	 */
	public int[] nextIndices = new int[capacity];
	public float[] coefficients = new float[capacity];
	public int head = -1;
	/**
	 * Until fullTail, the highest slot filled in order, so tail + 1 is the next fresh slot;
	 * afterwards, a slot to try for reuse.
	 */
	public int tail = -1;
	public boolean fullTail = false;

	public final SolverCache system;

	public VariableRow(LinearRow cache, SolverCache system) {
		this.cache = cache;
		this.system = system;
	}

	/**
	 * Changes smaller than 0.001 in size are ignored, so adding 0.0005 does nothing.
	 */
	public final void add(LinearVariable variable, float coefficient, boolean removeReference) {
		if (coefficient > -0.001f && coefficient < 0.001f) {
			return;
		}

		if (head == -1) {
			head = 0;
			coefficients[0] = coefficient;
			variableIds[0] = variable.id;
			nextIndices[0] = -1;
			variable.usageCount++;
			variable.addToRow(cache);
			size++;
			if (!fullTail) {
				tail++;
				if (tail >= variableIds.length) {
					fullTail = true;
					tail = variableIds.length - 1;
				}
			}

			return;
		}

		int current = head;
		int previousIndex = -1;
		int i = 0;
		// The walk covers the whole list; previousIndex ends at the last entry with a smaller id,
		// after which a new entry is linked.
		while (current != -1 && i < size) {
			int varIndex = variableIds[current];
			if (varIndex == variable.id) {
				float newCoeff = coefficients[current] + coefficient;
				// A sum inside ±0.001 snaps to zero and unlinks the entry, so 0.5 plus -0.4995
				// removes it.
				if (newCoeff > -0.001f && newCoeff < 0.001f) {
					newCoeff = 0.0f;
				}

				coefficients[current] = newCoeff;
				if (newCoeff == 0.0f) {
					// retirar em var não usado
					if (current == head) {
						head = nextIndices[current];
					} else {
						nextIndices[previousIndex] = nextIndices[current];
					}

					if (removeReference) {
						variable.removeFromRow(cache);
					}

					if (fullTail) {
						tail = current;
					}

					variable.usageCount--;
					size--;
				}

				return;
			}

			if (varIndex < variable.id) {
				previousIndex = current;
			}

			current = nextIndices[current];
			i++;
		}

		// The tail slot if it was freed, else the next fresh one; when neither fits but entries
		// are fewer than slots, the first slot with id -1 is used.
		int freeSlot = fullTail ? (variableIds[tail] == -1 ? tail : variableIds.length) : tail + 1;
		if (freeSlot >= variableIds.length && size < variableIds.length) {
			for (int j = 0; j < variableIds.length; j++) {
				if (variableIds[j] == -1) {
					freeSlot = j;
					break;
				}
			}
		}

		// With no free slot the arrays double and the entry takes the first new slot: at capacity
		// 8 it goes to slot 8 and tail becomes 8.
		if (freeSlot >= variableIds.length) {
			freeSlot = variableIds.length;
			capacity *= 2;
			fullTail = false;
			tail = freeSlot - 1;
			coefficients = Arrays.copyOf(coefficients, capacity);
			variableIds = Arrays.copyOf(variableIds, capacity);
			nextIndices = Arrays.copyOf(nextIndices, capacity);
		}

		variableIds[freeSlot] = variable.id;
		coefficients[freeSlot] = coefficient;
		if (previousIndex != -1) {
			nextIndices[freeSlot] = nextIndices[previousIndex];
			nextIndices[previousIndex] = freeSlot;
		} else {
			nextIndices[freeSlot] = head;
			head = freeSlot;
		}

		variable.usageCount++;
		variable.addToRow(cache);
		size++;
		if (!fullTail) {
			tail++;
		}

		if (tail >= variableIds.length) {
			fullTail = true;
			tail = variableIds.length - 1;
		}
	}

	/**
	 * Unlinks every variable from cache and empties the list, keeping the arrays and their
	 * capacity; null variables in system.owner are skipped.
	 */
	public final void clear() {
		int current = head;
		int i = 0;

		while (current != -1 && i < size) {
			LinearVariable var = ((LinearVariable[]) system.owner)[variableIds[current]];
			if (var != null) {
				var.removeFromRow(cache);
			}

			current = nextIndices[current];
			i++;
		}

		head = -1;
		tail = -1;
		fullTail = false;
		size = 0;
	}

	public final float getCoefficient(LinearVariable variable) {
		int current = head;
		int i = 0;

		while (current != -1 && i < size) {
			if (variableIds[current] == variable.id) {
				return coefficients[current];
			}

			current = nextIndices[current];
			i++;
		}

		return 0.0f;
	}

	public final int getSize() {
		return size;
	}

	/**
	 * Position n counts along the list; an n out of range gives null.
	 */
	public final LinearVariable getVariable(int n) {
		int current = head;
		int i = 0;

		while (current != -1 && i < size) {
			if (i == n) {
				return ((LinearVariable[]) system.owner)[variableIds[current]];
			}

			current = nextIndices[current];
			i++;
		}

		return null;
	}

	/**
	 * Same walk as getVariable; an n out of range gives 0.
	 */
	public final float getCoefficientAt(int n) {
		int current = head;
		int i = 0;

		while (current != -1 && i < size) {
			if (i == n) {
				return coefficients[current];
			}

			current = nextIndices[current];
			i++;
		}

		return 0.0f;
	}

	/**
	 * A zero coefficient removes the entry and unlinks it from cache; an existing entry is
	 * overwritten without touching usageCount, and a new one is inserted as in add.
	 */
	public final void put(LinearVariable variable, float newCoeff) {
		if (newCoeff == 0.0f) {
			remove(variable, true);
			return;
		}

		if (head == -1) {
			head = 0;
			coefficients[0] = newCoeff;
			variableIds[0] = variable.id;
			nextIndices[0] = -1;
			variable.usageCount++;
			variable.addToRow(cache);
			size++;
			if (!fullTail) {
				tail++;
				if (tail >= variableIds.length) {
					fullTail = true;
					tail = variableIds.length - 1;
				}
			}

			return;
		}

		int current = head;
		int previousIndex = -1;
		int i = 0;

		while (current != -1 && i < size) {
			int varIndex = variableIds[current];
			if (varIndex == variable.id) {
				coefficients[current] = newCoeff;
				return;
			}

			if (varIndex < variable.id) {
				previousIndex = current;
			}

			current = nextIndices[current];
			i++;
		}

		int freeSlot = fullTail ? (variableIds[tail] == -1 ? tail : variableIds.length) : tail + 1;
		if (freeSlot >= variableIds.length && size < variableIds.length) {
			for (int j = 0; j < variableIds.length; j++) {
				if (variableIds[j] == -1) {
					freeSlot = j;
					break;
				}
			}
		}

		if (freeSlot >= variableIds.length) {
			freeSlot = variableIds.length;
			capacity *= 2;
			fullTail = false;
			tail = freeSlot - 1;
			coefficients = Arrays.copyOf(coefficients, capacity);
			variableIds = Arrays.copyOf(variableIds, capacity);
			nextIndices = Arrays.copyOf(nextIndices, capacity);
		}

		variableIds[freeSlot] = variable.id;
		coefficients[freeSlot] = newCoeff;
		if (previousIndex != -1) {
			nextIndices[freeSlot] = nextIndices[previousIndex];
			nextIndices[previousIndex] = freeSlot;
		} else {
			nextIndices[freeSlot] = head;
			head = freeSlot;
		}

		variable.usageCount++;
		variable.addToRow(cache);
		size++;
		if (!fullTail) {
			tail++;
		}

		// Unlike add, put also marks the row full when size reaches the array length.
		if (size >= variableIds.length) {
			fullTail = true;
		}

		if (tail >= variableIds.length) {
			fullTail = true;
			tail = variableIds.length - 1;
		}
	}

	/**
	 * Returns the removed coefficient, or 0 when the variable is absent; usageCount drops even
	 * when removeReference is false.
	 */
	public final float remove(LinearVariable variable, boolean removeReference) {
		if (head == -1) {
			return 0.0f;
		}

		int current = head;
		int previousIndex = -1;
		int i = 0;

		while (current != -1 && i < size) {
			if (variableIds[current] == variable.id) {
				if (current == head) {
					head = nextIndices[current];
				} else {
					nextIndices[previousIndex] = nextIndices[current];
				}

				if (removeReference) {
					variable.removeFromRow(cache);
				}

				variable.usageCount--;
				size--;
				variableIds[current] = -1;
				if (fullTail) {
					tail = current;
				}

				return coefficients[current];
			}

			previousIndex = current;
			current = nextIndices[current];
			i++;
		}

		return 0.0f;
	}
	
	@Override
	public final String toString() {
		// Each entry prints as " -> coefficient : variable"; an empty row gives an empty string.
		String repr = "";
		int current = head;
		int i = 0;

		while (current != -1 && i < size) {
			repr = repr.concat(" -> ");
			repr = repr.concat(coefficients[current] + " : ");
			repr = repr.concat("" + ((LinearVariable[]) system.owner)[variableIds[current]]);
			current = nextIndices[current];
			i++;
		}
		
		return repr;
	}
}
