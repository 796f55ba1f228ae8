/*
 * Holds one variable of a layout system: its id, type, value and a growable array of
 * LayoutDependent objects that refer to it. Dependents join through addDependent, which ignores
 * duplicates, and leave through removeDependent. setValue and updateDependents push a change to
 * each registered dependent and then empty the list. reset returns the object to a blank state so
 * that it can be reused, and compareTo orders instances by id.
 */
package unnamed;

import java.util.Arrays;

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

    public LayoutWidgetState(int i) {
        // Both weight arrays have nine slots; reset zeroes only goalWeights.
        float[] fArr = new float[9];
        this.weights = fArr;
        this.goalWeights = new float[9];
        // Room for 16 dependents at first; addDependent doubles the array whenever it is full.
        this.dependents = new LayoutDependent[16];
        this.dependentCount = 0;
        this.type = i;
    }

    /**
     * Scans the live entries by identity and returns early if the dependent is already there, so
     * each one is stored at most once. Otherwise it appends the dependent, growing the array first
     * when count equals capacity (16 becomes 32).
     */
    public final void addDependent(LayoutDependent layoutDependent) {
        int i = 0;
        while (true) {
            int i2 = this.dependentCount;
            LayoutDependent[] layoutDependentArr = this.dependents;
            if (i < i2) {
                if (layoutDependentArr[i] != layoutDependent) {
                    i++;
                } else {
                    return;
                }
            } else {
                if (i2 >= layoutDependentArr.length) {
                    this.dependents = (LayoutDependent[]) Arrays.copyOf(layoutDependentArr, layoutDependentArr.length * 2);
                }
                LayoutDependent[] layoutDependentArr2 = this.dependents;
                int i3 = this.dependentCount;
                layoutDependentArr2[i3] = layoutDependent;
                this.dependentCount = i3 + 1;
                return;
            }
        }
    }

    public final void removeDependent(LayoutDependent layoutDependent) {
        int i = this.dependentCount;
        // Removes the first identical entry and shifts the later ones left by one, keeping their
        // order. Example: [a, b, c] minus a gives [b, c] with count 2. If the dependent is absent,
        // nothing changes.
        for (int i2 = 0; i2 < i; i2++) {
            if (this.dependents[i2] == layoutDependent) {
                while (i2 < i - 1) {
                    LayoutDependent[] layoutDependentArr = this.dependents;
                    int i3 = i2 + 1;
                    layoutDependentArr[i2] = layoutDependentArr[i3];
                    i2 = i3;
                }
                this.dependentCount--;
                return;
            }
        }
    }

    public final void reset() {
        this.type = 5;
        this.level = 0;
        this.id = -1;
        this.definitionIndex = -1;
        this.value = 0.0f;
        this.hasValue = false;
        // Only the live slots are nulled, so the array stops referencing old dependents before the
        // count returns to 0.
        int i = this.dependentCount;
        for (int i2 = 0; i2 < i; i2++) {
            this.dependents[i2] = null;
        }
        this.dependentCount = 0;
        this.usageCount = 0;
        this.marked = false;
        float[] fArr = this.goalWeights;
        Arrays.fill(fArr, 0.0f);
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        // Orders by id ascending, so an unassigned id of -1 sorts before any non-negative id.
        return this.id - ((LayoutWidgetState) obj).id;
    }

    /**
     * Records the value, marks hasValue and clears definitionIndex. It then calls
     * updateFromVariable on each dependent and empties the list, so later changes do not reach
     * them again. The count is read once before the loop.
     */
    public final void setValue(LayoutSystem layoutSystem, float f) {
        this.value = f;
        this.hasValue = true;
        int i = this.dependentCount;
        this.definitionIndex = -1;
        for (int i2 = 0; i2 < i; i2++) {
            this.dependents[i2].updateFromVariable(layoutSystem, this, false);
        }
        this.dependentCount = 0;
    }

    /**
     * Same pattern as setValue, but each dependent gets updateFromRow with the given dependent,
     * and the list is emptied afterwards.
     */
    public final void updateDependents(LayoutSystem layoutSystem, LayoutDependent layoutDependent) {
        int i = this.dependentCount;
        for (int i2 = 0; i2 < i; i2++) {
            this.dependents[i2].updateFromRow(layoutSystem, layoutDependent, false);
        }
        this.dependentCount = 0;
    }

    @Override
    public final String toString() {
        // The text form is just the id, so an unassigned variable prints as -1.
        return "" + this.id;
    }
}
