// Stand-in for DBFlow's Method: an SQL function in a select list; string arguments are bound values, as in DBFlow.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Method extends Property<Object> {
    private final String function;
    /** Each is an IProperty (rendered as its column) or a value (bound as a parameter). */
    private final List<Object> arguments;

    private Method(String function, List<Object> arguments) {
        super(NameAlias.of(function));
        this.function = function;
        this.arguments = arguments;
    }

    /**
     * strftime(format, timeString, modifiers...): every argument is a string value, not a column,
     * so strftime("%Y-%m-%d", "ut") formats the text 'ut' and gives NULL.
     */
    public static Method strftime(String format, String timeString, String... modifiers) {
        List<Object> arguments = new ArrayList<>(Arrays.asList(format, timeString));
        arguments.addAll(Arrays.asList(modifiers));
        return new Method("strftime", arguments);
    }

    public static Method max(IProperty... properties) {
        return new Method("MAX", new ArrayList<>(Arrays.asList((Object[]) properties)));
    }

    @Override
    public Method as(String alias) {
        nameAlias = NameAlias.of(function).as(alias);
        return this;
    }

    @Override
    public String getSelectQuery(List<Object> args) {
        StringBuilder sql = new StringBuilder(function).append('(');
        for (int i = 0; i < arguments.size(); i++) {
            Object argument = arguments.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            if (argument instanceof IProperty) {
                sql.append(((IProperty<?>) argument).getNameAlias().getNameQuoted());
            } else {
                sql.append('?');
                args.add(argument);
            }
        }
        sql.append(')');
        return nameAlias.getAlias() != null ? sql + " AS " + nameAlias.getQuery() : sql.toString();
    }
}
