/*
 * Home page entry identified by an integer type. Because it extends Serializable, an implementer's
 * fields must also be serializable.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;

public interface HomePageFunction extends Serializable {
    int getType();
}
