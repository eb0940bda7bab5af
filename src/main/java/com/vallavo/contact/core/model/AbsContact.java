package com.vallavo.contact.core.model;

/**
 * Base of the app's own contact types.
 */
public abstract class AbsContact implements IContact {
}
