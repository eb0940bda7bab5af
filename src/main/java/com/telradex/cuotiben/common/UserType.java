/*
 * Annotation retained only in source, so the compiler drops it.
 */
package com.telradex.cuotiben.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UserType {
}
