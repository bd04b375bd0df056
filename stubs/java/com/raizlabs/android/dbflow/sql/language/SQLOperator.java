// Stand-in for DBFlow's SQLOperator: a condition or assignment that renders itself with bound values.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    /** Appends SQL with "?" placeholders to sql and the matching values, in order, to args. */
    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
