// Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils annotation: marks an int/long key that the program sets itself rather than SQLite's AUTOINCREMENT.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
