/*
 * Marker interface with no methods; implementing types become Serializable through it.
 */
package com.telradex.cuotiben.model;

import java.io.Serializable;

public interface IData extends Serializable {
    
}
