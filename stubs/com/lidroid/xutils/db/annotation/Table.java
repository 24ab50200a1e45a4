// Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils annotation: the table name of an entity class
// (without it the table is named after the class, dots as underscores).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
