package cn.briletia.tickets.database;

/**
 * A table DatabaseHelper creates (createSql) and drops by name on upgrade.
 */
public class TableSchema {
    public final String name;
    public final String createSql;

    public TableSchema(String name, String createSql) {
        this.name = name;
        this.createSql = createSql;
    }
}
