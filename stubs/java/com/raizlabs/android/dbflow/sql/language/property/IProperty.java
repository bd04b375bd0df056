// Stand-in for DBFlow's IProperty: a column or expression that can stand in a select list, GROUP BY or ORDER BY.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

import java.util.List;

public interface IProperty<P extends IProperty> {
    /** How GROUP BY and ORDER BY name it (its alias if it has one). */
    NameAlias getNameAlias();

    /** Its select-list form ("expr AS `alias`"), adding any bound values to args. */
    String getSelectQuery(List<Object> args);
}
