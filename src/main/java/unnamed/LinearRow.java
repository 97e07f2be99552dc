/*
 * Holds one row of a linear equation system: an optional defined variable, a constant, and sparse
 * variable coefficients kept in a VariableRow. A row is first filled as a constraint or with error
 * terms. A variable is then chosen by pivot search and solved for with setVariable, after which
 * removeVariable and updateFromRow substitute known values or other rows' definitions into it.
 * When substitution empties the coefficients, the row is marked satisfied and the owning
 * LinearSystem's hasSimpleDefinition flag is raised.
 */
package unnamed;

import java.util.ArrayList;

public class LinearRow {
    /**
     * The variable this row defines; it stays null until setVariable picks one, and toString
     * prints it as 0.
     */
    public LinearVariable variable = null;
    public float constant = 0.0F;
    public final ArrayList usedVariables = new ArrayList<>();
    /**
     * Set once substitution leaves no coefficients; nothing in this class clears it.
     */
    public boolean satisfied = false;
    /**
     * The VariableRow is given this row as its owner along with the shared cache.
     */
    public final VariableRow coefficients;

    public LinearRow(SolverCache cache) {
        this.coefficients = new VariableRow(this, cache);
    }

    /**
     * Adds two fresh error variables of the same strength with opposite signs, +1 and -1.
     */
    public final void addError(LinearSystem system, int strength) {
        LinearVariable error = system.createErrorVariable(strength);
        this.coefficients.put(error, 1.0F);
        VariableRow row = this.coefficients;
        error = system.createErrorVariable(strength);
        row.put(error, -1.0F);
    }

    /**
     * A negative margin is stored as its absolute value and every sign is flipped. Margin -5 gives
     * constant 5 with first +1, second -1 and third -1, while margin 5 gives constant 5 with first
     * -1, second +1 and third +1. A zero margin leaves the constant untouched and takes the
     * positive-margin signs.
     */
    public final void createRowLowerThan(LinearVariable first, LinearVariable second, LinearVariable third, int margin) {
        boolean negative = false;
        if (margin != 0) {
            if (margin < 0) {
                margin = -1 * margin;
                negative = true;
            }

            this.constant = (float) margin;
        }

        if (negative) {
            this.coefficients.put(first, 1.0F);
            this.coefficients.put(second, -1.0F);
            this.coefficients.put(third, -1.0F);
        } else {
            this.coefficients.put(first, -1.0F);
            this.coefficients.put(second, 1.0F);
            this.coefficients.put(third, 1.0F);
        }

    }

    /**
     * Handles the margin the same way as createRowLowerThan; only the sign of third differs, and
     * here it always matches the sign of first.
     */
    public final void createRowGreaterThan(LinearVariable first, LinearVariable second, LinearVariable third, int margin) {
        boolean negative = false;
        if (margin != 0) {
            if (margin < 0) {
                margin = -1 * margin;
                negative = true;
            }

            this.constant = (float) margin;
        }

        if (negative) {
            this.coefficients.put(first, 1.0F);
            this.coefficients.put(second, -1.0F);
            this.coefficients.put(third, 1.0F);
        } else {
            this.coefficients.put(first, -1.0F);
            this.coefficients.put(second, 1.0F);
            this.coefficients.put(third, -1.0F);
        }

    }

    /**
     * Pivot search with no variable skipped.
     */
    public LinearVariable pickPivot(boolean[] excluded) {
        return this.getPivotCandidate(excluded, (LinearVariable) null);
    }

    public boolean isEmpty() {
        return this.variable == null && this.constant == 0.0F && this.coefficients.getSize() == 0;
    }

    // Picks the variable of type 3 or 4 with the most negative coefficient, skipping excluded ones.
    public final LinearVariable getPivotCandidate(boolean[] excluded, LinearVariable skipped) {
        int count = this.coefficients.getSize();
        LinearVariable candidate = null;
        // Starting at zero means only negative coefficients can win, so with none the result is
        // null, and a tie keeps the earlier entry because the test is strict. For -2 (type 3), -5
        // (type 1) and -3 (type 4), the -3 entry wins because type 1 is not eligible. The excluded
        // array is indexed by variable id.
        float lowest = 0.0F;

        for (int index = 0; index < count; ++index) {
            float value = this.coefficients.getCoefficientAt(index);
            if (value < 0.0F) {
                LinearVariable current = this.coefficients.getVariable(index);
                if (excluded == null || !excluded[current.id]) {
                    if (current != skipped) {
                        int type = current.type;
                        if ((type == 3 || type == 4) && value < lowest) {
                            lowest = value;
                            candidate = current;
                        }
                    }
                }
            }
        }

        return candidate;
    }

    /**
     * Solves the row for newVariable. A previously defined variable goes back into the
     * coefficients at -1 with its definitionId reset. newVariable is then removed, and the
     * constant and remaining coefficients are divided by the negated value that remove returned.
     * With constant 6, x at -2 and y at 4, setVariable(x) divides by 2, leaving constant 3 and y
     * at 2.
     */
    public final void setVariable(LinearVariable newVariable) {
        LinearVariable previous = this.variable;
        if (previous != null) {
            this.coefficients.put(previous, -1.0F);
            this.variable.definitionId = -1;
            this.variable = null;
        }

        float divisor = this.coefficients.remove(newVariable, true) * -1.0F;
        this.variable = newVariable;
        // A divisor of exactly 1 needs no rescaling.
        if (divisor != 1.0F) {
            this.constant /= divisor;
            int current = this.coefficients.head;

            // Walks the linked entries from head through nextIndices, with size bounding the
            // number of steps.
            for (int counter = 0; current != -1 && counter < this.coefficients.size; ++counter) {
                float[] values = this.coefficients.coefficients;
                values[current] /= divisor;
                current = this.coefficients.nextIndices[current];
            }
        }

    }

    /**
     * Only a variable with a final value is folded in; any other leaves the row unchanged. A
     * coefficient of 2 on a variable whose computedValue is 3 adds 6 to the constant.
     */
    public final void removeVariable(LinearSystem system, LinearVariable removed, boolean updateVariable) {
        if (removed.isFinalValue) {
            float coefficient = this.coefficients.getCoefficient(removed);
            this.constant += removed.computedValue * coefficient;
            this.coefficients.remove(removed, updateVariable);
            // With updateVariable set, the removed variable also drops its link to this row.
            if (updateVariable) {
                removed.removeFromRow(this);
            }

            // An emptied row is marked satisfied here even when it has no defined variable.
            if (this.coefficients.getSize() == 0) {
                this.satisfied = true;
                system.hasSimpleDefinition = true;
            }

        }
    }

    /**
     * Substitutes definition into this row: the coefficient of definition's variable here becomes
     * the multiplier, that variable is removed, and each of definition's terms and its constant
     * are added scaled by it. If this row holds x at 2 and definition reads x = 1 + 3y, y gains 6
     * and the constant gains 2.
     */
    public void updateFromRow(LinearSystem system, LinearRow definition, boolean updateVariable) {
        VariableRow row = this.coefficients;
        float multiplier = row.getCoefficient(definition.variable);

        row.remove(definition.variable, updateVariable);
        row = definition.coefficients;
        int count = row.getSize();

        for (int index = 0; index < count; ++index) {
            LinearVariable current = row.getVariable(index);
            float value = row.getCoefficient(current);
            this.coefficients.add(current, value * multiplier, updateVariable);
        }

        this.constant += definition.constant * multiplier;
        if (updateVariable) {
            definition.variable.removeFromRow(this);
        }

        // Unlike removeVariable, only a row that has a defined variable counts as satisfied once
        // emptied.
        if (this.variable != null && this.coefficients.getSize() == 0) {
            this.satisfied = true;
            system.hasSimpleDefinition = true;
        }

    }

    @Override
    public String toString() {
        // Prints the row as "variable = constant ± terms", showing 0 when there is no defined
        // variable.
        String result = "" + (this.variable == null ? 0 : this.variable) + " = ";
        boolean hasConstant;
        if (this.constant != 0.0F) {
            result = result + this.constant;
            hasConstant = true;
        } else {
            hasConstant = false;
        }

        int count = this.coefficients.getSize();
        int index = 0;

        float amount;
        // written records whether anything follows "=", so the first term gets a bare "- " and
        // later terms get " + " or " - ". For variable v, constant 0, a at -1 and b at 2, the
        // output is "v = - a + 2.0 b".
        for (boolean written = hasConstant; index < count; ++index) {
            LinearVariable current = this.coefficients.getVariable(index);
            if (current != null) {
                float value = this.coefficients.getCoefficientAt(index);
                if (value != 0.0F) {
                    String name = current.toString();
                    if (!written) {
                        if (value < 0.0F) {
                            result = result + "- ";
                            amount = value * -1.0F;
                        } else {
                            amount = value;
                        }
                    } else if (value > 0.0F) {
                        result = result + " + ";
                        amount = value;
                    } else {
                        result = result + " - ";
                        amount = value * -1.0F;
                    }

                    // A coefficient of exactly 1 is omitted before the name.
                    if (amount == 1.0F) {
                        result = result + name;
                    } else {
                        result = result + amount + " " + name;
                    }

                    written = true;
                }
            }
            hasConstant = written;
        }

        // When nothing was printed after "=", the right side reads 0.0.
        if (!hasConstant) {
            result = result + "0.0";
        }

        return result;
    }
}
