package unnamed;

import java.util.Arrays;

/**
 * Ordering uses id alone, so two states with equal ids compare as equal.
 */
public final class LayoutWidgetState implements Comparable {
    public final float[] weights;
    public final float[] goalWeights;
    public LayoutDependent[] dependents;
    public int dependentCount;
    public int type = -1;
    public int id = -1;
    public int definitionIndex = -1;
    public int level = 0;
    public boolean hasValue = false;
    public float value = 0.0f;
    public int usageCount = 0;
    public boolean marked = false;

    public LayoutWidgetState(int type) {
        float[] weights = new float[9];
        this.weights = weights;
        this.goalWeights = new float[9];
        this.dependents = new LayoutDependent[16];
        this.dependentCount = 0;
        this.type = type;
    }

    /**
     * Adds a dependent at most once, matching by identity. A full array doubles, so the
     * seventeenth add grows 16 slots to 32.
     */
    public final void addDependent(LayoutDependent dependent) {
        int i = 0;
        while (true) {
            int count = this.dependentCount;
            LayoutDependent[] array = this.dependents;
            if (i < count) {
                if (array[i] != dependent) {
                    i++;
                } else {
                    return;
                }
            } else {
                if (count >= array.length) {
                    this.dependents = (LayoutDependent[]) Arrays.copyOf(array, array.length * 2);
                }
                LayoutDependent[] target = this.dependents;
                int slot = this.dependentCount;
                target[slot] = dependent;
                this.dependentCount = slot + 1;
                return;
            }
        }
    }

    /**
     * Removes the first identical entry and shifts later ones left, keeping their order. A
     * dependent that is not present is ignored.
     */
    public final void removeDependent(LayoutDependent dependent) {
        int count = this.dependentCount;
        for (int i = 0; i < count; i++) {
            if (this.dependents[i] == dependent) {
                while (i < count - 1) {
                    LayoutDependent[] array = this.dependents;
                    int next = i + 1;
                    array[i] = array[next];
                    i = next;
                }
                this.dependentCount--;
                return;
            }
        }
    }

    /**
     * Makes the state reusable with type 5. Only goalWeights are zeroed; weights keep their
     * contents.
     */
    public final void reset() {
        this.type = 5;
        this.level = 0;
        this.id = -1;
        this.definitionIndex = -1;
        this.value = 0.0f;
        this.hasValue = false;
        int count = this.dependentCount;
        // Clearing the used slots stops the array from holding the dropped dependents.
        for (int i = 0; i < count; i++) {
            this.dependents[i] = null;
        }
        this.dependentCount = 0;
        this.usageCount = 0;
        this.marked = false;
        float[] goalWeights = this.goalWeights;
        Arrays.fill(goalWeights, 0.0f);
    }

    @Override
    public final int compareTo(Object other) {
        return this.id - ((LayoutWidgetState) other).id;
    }

    /**
     * Records the value and clears definitionIndex before notifying each dependent, then empties
     * the list.
     */
    public final void setValue(LayoutSystem layoutSystem, float value) {
        this.value = value;
        this.hasValue = true;
        int count = this.dependentCount;
        this.definitionIndex = -1;
        // The count is read before the loop, so a dependent added during a callback is not visited
        // and is dropped by the reset below.
        for (int i = 0; i < count; i++) {
            this.dependents[i].updateFromVariable(layoutSystem, this, false);
        }
        this.dependentCount = 0;
    }

    /**
     * Passes the row to every current dependent, then empties the list.
     */
    public final void updateDependents(LayoutSystem layoutSystem, LayoutDependent row) {
        int count = this.dependentCount;
        for (int i = 0; i < count; i++) {
            this.dependents[i].updateFromRow(layoutSystem, row, false);
        }
        this.dependentCount = 0;
    }

    @Override
    public final String toString() {
        return "" + this.id;
    }
}
