// Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils annotation: marks the primary key column of an entity (a field named id or _id is the key without it).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
