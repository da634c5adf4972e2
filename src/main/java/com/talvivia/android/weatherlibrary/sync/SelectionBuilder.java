/*
 * Collects a table name and any number of where clauses with their positional arguments, then
 * passes the combined selection to SQLiteDatabase query, update or delete. table() must be called
 * before any run, or checkTable throws IllegalStateException. Each where() call appends to the
 * same selection text and argument list, and running a query does not clear them, so one builder
 * keeps adding clauses across calls.
 */
package com.talvivia.android.weatherlibrary.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one SQL selection for a table from several where clauses, joined with AND, and runs
 * query, update or delete with it. Values are always bound as arguments.
 */
public class SelectionBuilder {
    private String table;
    /**
     * Argument order must follow the ? marks across all clauses: where("a=?","1") then
     * where("b=?","2") gives "(a=?) AND (b=?)" with ["1","2"].
     */
    private final StringBuilder selection = new StringBuilder();
    private final List<String> selectionArgs = new ArrayList<>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * Adds a clause; an empty clause adds nothing.
     */
    public SelectionBuilder where(String clause, String... args) {
        if (TextUtils.isEmpty(clause)) {
            return this;
        }
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        // The parentheses keep an OR inside one clause from binding across the AND that joins it
        // to the others.
        this.selection.append('(').append(clause).append(')');
        if (args != null) {
            for (String arg : args) {
                this.selectionArgs.add(arg);
            }
        }
        return this;
    }

    private String getSelection() {
        // With no clauses the selection is null, so query, update and delete act on every row of
        // the table.
        return this.selection.length() > 0 ? this.selection.toString() : null;
    }

    private String[] getSelectionArgs() {
        return this.selectionArgs.isEmpty() ? null : this.selectionArgs.toArray(new String[0]);
    }

    private void checkTable() {
        if (this.table == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    public Cursor query(SQLiteDatabase db, String[] projection, String sortOrder) {
        checkTable();
        return db.query(this.table, projection, getSelection(), getSelectionArgs(), null, null, sortOrder);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        checkTable();
        return db.update(this.table, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        checkTable();
        return db.delete(this.table, getSelection(), getSelectionArgs());
    }
}
