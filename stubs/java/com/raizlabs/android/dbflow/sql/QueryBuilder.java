// Stand-in for DBFlow's QueryBuilder: only the identifier quoting the table adapters use.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** "id" becomes "`id`"; a name already in backquotes is returned as it is. */
    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return "`" + name + "`";
        }
        return name;
    }
}
