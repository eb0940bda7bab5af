/*
 * Builds a dialog whose content is laid out by a DialogController. The Builder setters only record
 * values in a DialogController.DialogParams. create() makes a new dialog, has the params apply
 * themselves to that dialog's controller, then copies the cancelable flag and the cancel listener
 * onto the dialog. The controller is driven from onCreate, which the framework runs when the
 * dialog is first shown, so everything create() applied is already in place by then. Each int
 * overload turns a resource id into text through the params' context and delegates to the matching
 * CharSequence setter.
 */
package com.telradex.cuotiben.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * The app's alert dialog: an AlertDialog laid out by DialogController over custom_alert_dialog.
 */
public class CustomAlertDialog extends Dialog {

    private final DialogController controller;

    public CustomAlertDialog(Context context) {
        super(context);
        // The controller is built in the constructor, with this dialog's window, so that
        // Builder.create can apply the params to it before the dialog is ever shown.
        controller = new DialogController(getContext(), this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller runs only after super.onCreate, on the dialog's first show, which comes
        // after create() has handed it the params.
        controller.show();
    }

    public static class Builder {
        private final DialogController.DialogParams params;

        public Builder(Context context) {
            params = new DialogController.DialogParams(context);
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            return setTitle(params.context.getText(title));
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(params.context.getText(message));
        }

        public Builder setView(View view) {
            params.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(params.context.getText(text), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(params.context.getText(text), listener);
        }

        public Builder setItems(int items, DialogInterface.OnClickListener listener) {
            // The whole text array of the resource becomes the item list, and the same listener
            // receives clicks on every item.
            params.items = params.context.getResources().getTextArray(items);
            params.itemClickListener = listener;
            return this;
        }

        public CustomAlertDialog show() {
            CustomAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog(params.context);
            // The params must be applied here, between construction and show(); applying them
            // after show() would miss the onCreate in which the controller runs.
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            dialog.setOnCancelListener(params.cancelListener);
            return dialog;
        }
    }
}
