package com.pelrolor.lock.utils;

/**
 * One dot of the 3 x 3 unlock pattern: its row and column, each 0 to 2.
 */
public class PatternCell {
    public final int row;
    public final int column;

    public PatternCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /** A pattern as the password text it is stored as: each dot's number, 1 to 9 row by row. */
    public static String toCode(java.util.List<PatternCell> pattern) {
        StringBuilder code = new StringBuilder();
        for (PatternCell cell : pattern) {
            code.append(cell.row * 3 + cell.column + 1);
        }
        return code.toString();
    }
}
