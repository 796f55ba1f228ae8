package unnamed;

import android.database.sqlite.SQLiteStatement;

/** Statement wrapper around an Android {@link android.database.sqlite.SQLiteStatement}. */
public final class SqliteStatementWrapper extends SqliteStatementBase implements Statement {
    /** Wrapped Android statement. */
    public SQLiteStatement statement;

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }
}
