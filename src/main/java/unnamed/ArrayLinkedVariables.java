/*
 * Keeps a sparse row of coefficients keyed by solver variable id as a singly linked list threaded
 * through three parallel arrays: ids, next-slot indices and values. Entries can be unlinked
 * without shifting any array. add and put walk from head, remember the last node whose id is
 * smaller, and splice a new slot in after it, so a list already in id order stays in id order.
 * remove marks its freed slot with id -1 for reuse, and the arrays double when no slot is free.
 * Every insertion raises the variable's usageCount and registers it with the system, while
 * unlinking lowers usageCount.
 */
package unnamed;

import java.util.Arrays;

public final class ArrayLinkedVariables {
    /**
     * Number of linked entries; every list walk also stops after this many steps.
     */
    public int size = 0;
    public final LinearSystem system;
    /**
     * Starts at 8 to match the initial array length, and doubles together with the three arrays.
     */
    public int capacity = 8;
    public final KeepAliveStats cache;
    public int[] variableIds = new int[8];
    public int[] nextIndices = new int[8];
    public float[] values = new float[8];
    /**
     * Array slot of the first list entry, or -1 when the list is empty.
     */
    public int head = -1;
    /**
     * While not full, this is the highest slot handed out in sequence. Once full, it points at the
     * slot most recently unlinked, so the next insert can try that slot first.
     */
    public int tail = -1;
    /**
     * Set when sequential slots reach the end of the arrays; from then on, inserts use the tail
     * slot or the hole scan.
     */
    public boolean full = false;

    public ArrayLinkedVariables(LinearSystem system, KeepAliveStats cache) {
        this.system = system;
        this.cache = cache;
    }

    /**
     * Accumulates value into var's coefficient, ignoring any value strictly between -0.001 and
     * 0.001. If the sum falls in that band it snaps to 0 and the entry is unlinked. For example,
     * 0.5 plus -0.4995 gives 0.0005, which becomes 0 and is unlinked. Unlinking decrements
     * usageCount, and var is removed from the system only when normalize is true.
     */
    public final void add(SolverVariable var, float value, boolean normalize) {
        if (value > -0.001f && value < 0.001f) {
            return;
        }
        // An empty list always starts at slot 0, and tail moves from -1 to 0.
        if (this.head == -1) {
            this.head = 0;
            this.values[0] = value;
            this.variableIds[0] = var.id;
            this.nextIndices[0] = -1;
            var.usageCount++;
            var.addToSystem(this.system);
            this.size++;
            if (!this.full) {
                this.tail++;
                if (this.tail >= this.variableIds.length) {
                    this.full = true;
                    this.tail = this.variableIds.length - 1;
                }
            }
            return;
        }
        int current = this.head;
        int prev = -1;
        int i = 0;
        // prev only advances on smaller ids, so it ends as the node the new entry must follow to
        // keep id order.
        while (current != -1 && i < this.size) {
            int id = this.variableIds[current];
            if (id == var.id) {
                float newValue = this.values[current] + value;
                if (newValue > -0.001f && newValue < 0.001f) {
                    newValue = 0.0f;
                }
                this.values[current] = newValue;
                if (newValue == 0.0f) {
                    if (current == this.head) {
                        this.head = this.nextIndices[current];
                    } else {
                        this.nextIndices[prev] = this.nextIndices[current];
                    }
                    if (normalize) {
                        var.removeFromSystem(this.system);
                    }
                    // In full mode, the slot just unlinked becomes the tail, which is the first
                    // reuse candidate.
                    if (this.full) {
                        this.tail = current;
                    }
                    var.usageCount--;
                    this.size--;
                }
                return;
            }
            if (id < var.id) {
                prev = current;
            }
            current = this.nextIndices[current];
            i++;
        }
        // Picks the next sequential slot. In full mode it reuses the tail slot if its id is -1;
        // otherwise it uses the array length to force the hole scan.
        int insertIndex = this.tail + 1;
        if (this.full) {
            insertIndex = this.variableIds[this.tail] != -1 ? this.variableIds.length : this.tail;
        }
        // Scans for a slot marked -1, but only when size is below the length, meaning some slot
        // should be free.
        if (insertIndex >= this.variableIds.length && this.size < this.variableIds.length) {
            int j = 0;
            while (true) {
                if (j >= this.variableIds.length) {
                    break;
                }
                if (this.variableIds[j] == -1) {
                    insertIndex = j;
                    break;
                }
                j++;
            }
        }
        // With no free slot, the arrays grow. For example, with 8 full slots: insertIndex is 8,
        // capacity becomes 16, tail becomes 7, and the tail++ below moves it to 8.
        if (insertIndex >= this.variableIds.length) {
            insertIndex = this.variableIds.length;
            this.capacity *= 2;
            this.full = false;
            this.tail = insertIndex - 1;
            this.values = Arrays.copyOf(this.values, this.capacity);
            this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
            this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
        }
        this.variableIds[insertIndex] = var.id;
        this.values[insertIndex] = value;
        // Links after prev, or becomes the new head when no existing id is smaller.
        if (prev != -1) {
            this.nextIndices[insertIndex] = this.nextIndices[prev];
            this.nextIndices[prev] = insertIndex;
        } else {
            this.nextIndices[insertIndex] = this.head;
            this.head = insertIndex;
        }
        var.usageCount++;
        var.addToSystem(this.system);
        this.size++;
        if (!this.full) {
            this.tail++;
        }
        // Clamps tail to the last slot and switches to full mode once sequential slots run out.
        if (this.tail >= this.variableIds.length) {
            this.full = true;
            this.tail = this.variableIds.length - 1;
        }
    }

    /**
     * Walks the list, removing each variable it can resolve from the system, then resets head,
     * tail, full and size. The arrays keep their old contents, and the next inserts overwrite them
     * from slot 0.
     */
    public final void clear() {
        int current = this.head;
        int i = 0;
        while (current != -1 && i < this.size) {
            SolverVariable var = ((SolverVariable[]) this.cache.variables)[this.variableIds[current]];
            if (var != null) {
                var.removeFromSystem(this.system);
            }
            current = this.nextIndices[current];
            i++;
        }
        this.head = -1;
        this.tail = -1;
        this.full = false;
        this.size = 0;
    }

    /**
     * Linear search by id; an absent variable reads as 0, the same as a zero coefficient.
     */
    public final float getVariableValue(SolverVariable var) {
        int current = this.head;
        int i = 0;
        while (current != -1 && i < this.size) {
            if (this.variableIds[current] == var.id) {
                return this.values[current];
            }
            current = this.nextIndices[current];
            i++;
        }
        return 0.0f;
    }

    public final int getSize() {
        return this.size;
    }

    /**
     * The index is the position in list order, not an array slot. Each call walks from head and
     * returns null past the end.
     */
    public final SolverVariable getVariable(int index) {
        int current = this.head;
        int i = 0;
        while (current != -1 && i < this.size) {
            if (i == index) {
                return ((SolverVariable[]) this.cache.variables)[this.variableIds[current]];
            }
            current = this.nextIndices[current];
            i++;
        }
        return null;
    }

    /**
     * Uses the same positional walk as getVariable, returning 0 for an index past the end.
     */
    public final float getVariableValueAt(int index) {
        int current = this.head;
        int i = 0;
        while (current != -1 && i < this.size) {
            if (i == index) {
                return this.values[current];
            }
            current = this.nextIndices[current];
            i++;
        }
        return 0.0f;
    }

    /**
     * Sets rather than accumulates the coefficient, with no tolerance band. Exactly 0 removes the
     * entry with normalize true. Overwriting an existing entry leaves usageCount and system
     * registration unchanged.
     */
    public final void put(SolverVariable var, float value) {
        if (value == 0.0f) {
            remove(var, true);
            return;
        }
        if (this.head == -1) {
            this.head = 0;
            this.values[0] = value;
            this.variableIds[0] = var.id;
            this.nextIndices[0] = -1;
            var.usageCount++;
            var.addToSystem(this.system);
            this.size++;
            if (!this.full) {
                this.tail++;
                if (this.tail >= this.variableIds.length) {
                    this.full = true;
                    this.tail = this.variableIds.length - 1;
                }
            }
            return;
        }
        int current = this.head;
        int prev = -1;
        int i = 0;
        while (current != -1 && i < this.size) {
            int id = this.variableIds[current];
            if (id == var.id) {
                this.values[current] = value;
                return;
            }
            if (id < var.id) {
                prev = current;
            }
            current = this.nextIndices[current];
            i++;
        }
        int insertIndex = this.tail + 1;
        if (this.full) {
            insertIndex = this.variableIds[this.tail] != -1 ? this.variableIds.length : this.tail;
        }
        if (insertIndex >= this.variableIds.length && this.size < this.variableIds.length) {
            int j = 0;
            while (true) {
                if (j >= this.variableIds.length) {
                    break;
                }
                if (this.variableIds[j] == -1) {
                    insertIndex = j;
                    break;
                }
                j++;
            }
        }
        if (insertIndex >= this.variableIds.length) {
            insertIndex = this.variableIds.length;
            this.capacity *= 2;
            this.full = false;
            this.tail = insertIndex - 1;
            this.values = Arrays.copyOf(this.values, this.capacity);
            this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
            this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
        }
        this.variableIds[insertIndex] = var.id;
        this.values[insertIndex] = value;
        if (prev != -1) {
            this.nextIndices[insertIndex] = this.nextIndices[prev];
            this.nextIndices[prev] = insertIndex;
        } else {
            this.nextIndices[insertIndex] = this.head;
            this.head = insertIndex;
        }
        var.usageCount++;
        var.addToSystem(this.system);
        this.size++;
        if (!this.full) {
            this.tail++;
        }
        // Enters full mode once every slot is occupied, so the next insert goes through the reuse
        // and grow logic.
        if (this.size >= this.variableIds.length) {
            this.full = true;
        }
        if (this.tail >= this.variableIds.length) {
            this.full = true;
            this.tail = this.variableIds.length - 1;
        }
    }

    /**
     * Unlinks var's entry and returns its old value, or returns 0 if var is absent. prev advances
     * on every step here because it must be the direct predecessor for unlinking.
     */
    public final float remove(SolverVariable var, boolean normalize) {
        int current = this.head;
        int prev = -1;
        int i = 0;
        while (current != -1 && i < this.size) {
            if (this.variableIds[current] == var.id) {
                if (current == this.head) {
                    this.head = this.nextIndices[current];
                } else {
                    this.nextIndices[prev] = this.nextIndices[current];
                }
                if (normalize) {
                    var.removeFromSystem(this.system);
                }
                var.usageCount--;
                this.size--;
                // The -1 id is what the tail check and hole scan look for when reusing this slot.
                this.variableIds[current] = -1;
                if (this.full) {
                    this.tail = current;
                }
                return this.values[current];
            }
            prev = current;
            current = this.nextIndices[current];
            i++;
        }
        return 0.0f;
    }

    /**
     * Produces one " -> value : variable" segment per entry in list order, and an empty string for
     * an empty list.
     */
    @Override
    public final String toString() {
        int current = this.head;
        String result = "";
        int i = 0;
        while (current != -1 && i < this.size) {
            result = result + " -> ";
            result += this.values[current] + " : ";
            result += ((SolverVariable[]) this.cache.variables)[this.variableIds[current]];
            current = this.nextIndices[current];
            i++;
        }
        return result;
    }
}
