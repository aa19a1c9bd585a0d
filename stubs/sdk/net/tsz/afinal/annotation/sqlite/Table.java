/*
 * Stand-in for afinal's net.tsz.afinal.annotation.sqlite.Table (not served by any registry): names
 * the table that FinalDb keeps an entity class in.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
