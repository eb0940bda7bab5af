/*
 * Abstract source of dialogs; each subclass builds its dialog in create().
 */
package com.telradex.cuotiben.view.factory;

import android.app.Dialog;

/**
 * 产生一个dialog
 **/
public abstract class AbsDialogFactory {
    public abstract Dialog create();
}
