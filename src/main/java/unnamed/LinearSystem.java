package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The linear system of a layout: variables for the anchors, rows for the constraints between them
 * (each solved for one variable) and a goal row of the errors that soft constraints may take.
 */
public final class LinearSystem {
    /** Set when a row is left with only its constant. */
    public boolean hasSimpleDefinition;
    /** The variables by id; id 0 is unused. */
    private LinearVariable[] variables = new LinearVariable[32];
    private int variableCount;
    public final SolverCache cache = new SolverCache(variables);
    public final ArrayList rows = new ArrayList();
    /** The errors to keep small, each weighted by its strength. */
    public final LinearRow goal = new LinearRow(cache);

    private LinearVariable register(LinearVariable variable) {
        if (variableCount + 1 >= variables.length) {
            variables = Arrays.copyOf(variables, variables.length * 2);
            cache.owner = variables;
        }
        variable.id = ++variableCount;
        variables[variable.id] = variable;
        return variable;
    }

    public LinearVariable createErrorVariable(int strength) {
        LinearVariable error = register(new LinearVariable(4));
        goal.coefficients.add(error, strength, false);
        return error;
    }

    /** The anchor's variable, made and numbered in this system on first use. */
    public LinearVariable getVariable(ConstraintAnchor anchor) {
        LinearVariable variable = anchor.solverVariable;
        if (variable == null || variable.id <= 0 || variable.id > variableCount || variables[variable.id] != variable) {
            anchor.resetSolverVariable();
            register(anchor.solverVariable);
        }
        return anchor.solverVariable;
    }

    /** Fixes the variable at value and folds it into the constant of every row that uses it. */
    public void setValue(LinearVariable variable, int value) {
        variable.computedValue = value;
        variable.isFinalValue = true;
        for (int i = variable.rowCount - 1; i >= 0; i--) {
            variable.rows[i].removeVariable(this, variable, true);
        }
    }

    public LinearRow createRow() {
        return new LinearRow(cache);
    }

    /** a = b + margin, exactly at strength 8, else with an error either way. */
    public LinearRow addEquality(LinearVariable a, LinearVariable b, int margin, int strength) {
        LinearRow row = createEquality(a, b, margin);
        if (strength != 8) {
            row.addError(this, strength);
        }
        addRow(row);
        return row;
    }

    /** a >= b + margin: a equals b + margin plus a slack that can only grow; below strength 8 the slack may also shrink at a cost. */
    public LinearRow addGreaterThan(LinearVariable a, LinearVariable b, int margin, int strength) {
        LinearRow row = createEquality(a, b, margin);
        LinearVariable slack = register(new LinearVariable(3));
        row.coefficients.put(slack, margin < 0 ? -1.0F : 1.0F);
        if (strength != 8) {
            LinearVariable error = createErrorVariable(strength);
            row.coefficients.put(error, margin < 0 ? 1.0F : -1.0F);
        }
        addRow(row);
        return row;
    }

    /** The row 0 = margin - a + b; a negative margin flips every sign so the constant stays positive. */
    private LinearRow createEquality(LinearVariable a, LinearVariable b, int margin) {
        LinearRow row = createRow();
        float sign = margin < 0 ? -1.0F : 1.0F;
        row.constant = sign * margin;
        row.coefficients.put(a, -sign);
        row.coefficients.put(b, sign);
        return row;
    }

    /** Solves the row for its best pivot and keeps it; a row with no terms left only marks the system. */
    public void addRow(LinearRow row) {
        if (row.coefficients.getSize() == 0) {
            hasSimpleDefinition = true;
            return;
        }
        LinearVariable pivot = row.pickPivot(null);
        if (pivot == null) {
            pivot = row.coefficients.getVariable(0);
        }
        row.setVariable(pivot);
        pivot.definitionId = rows.size();
        rows.add(row);
    }

    /** The anchor's solved position, rounded. */
    public static int getValue(ConstraintAnchor anchor) {
        LinearVariable variable = anchor.solverVariable;
        return variable == null ? 0 : (int) (variable.computedValue + 0.5F);
    }
}
