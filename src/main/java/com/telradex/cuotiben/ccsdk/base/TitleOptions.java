/*
 * Describes a title bar: a status for each of the left icon, right icon, title, left text and
 * right text, the title and right-side strings, and a click callback. Instances come only from
 * Builder, which starts from defaults (both icons hidden, title and both texts at default, empty
 * strings, no listener) and copies every value into a new object on build. The result's fields are
 * public and read directly by whoever applies them. OnLeftClickListener and OnRightClickListener
 * let a caller implement just one of the two callbacks.
 */
package com.telradex.cuotiben.ccsdk.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TitleOptions {

    /**
     * The values the status fields are meant to hold, one per component.
     */
    public static final int STATUS_HIDE = 0;
    public static final int STATUS_SHOW = 1;
    public static final int STATUS_DEFAULT = 2;
    public int leftIconStatus;
    public int rightIconStatus;


    /**
     * Kept only in source and carrying no list of allowed values, so it marks status parameters
     * without limiting them to the three constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TitleComponentStatus {
    }

    /**
     * Private, so Builder.build is the only way to obtain an instance.
     */
    private TitleOptions() {
    }


    public int titleStatus;

    public int leftTextStatus;

    public int rightTextStatus;


    public OnTitleClickListener titleClickListener;

    public String title;

    public String rightText;


    public static final class Builder {
        private @TitleComponentStatus
        int leftIconStatus = STATUS_HIDE;
        private @TitleComponentStatus
        int rightIconStatus = STATUS_HIDE;
        private @TitleComponentStatus
        int titleStatus = STATUS_DEFAULT;
        private @TitleComponentStatus
        int leftTextStatus = STATUS_DEFAULT;
        private @TitleComponentStatus
        int rightTextStatus = STATUS_DEFAULT;
        /**
         * Strings default to empty, so unset text is non-null unless a caller passes null to a
         * setter.
         */
        private String title = "";
        private String rightText = "";
        /**
         * Package-private unlike the other builder fields; null means no click callback.
         */
        OnTitleClickListener titleClickListener = null;

        public Builder() {
        }

        /**
         * Each setter stores its value unchecked and returns this for chaining, e.g. new
         * Builder().setTitle("A").setRightIconStatus(STATUS_SHOW).build() gives title "A", right
         * icon shown, everything else at its default.
         */
        public Builder setTitleStatus(@TitleComponentStatus int status) {
            this.titleStatus = status;
            return this;
        }

        public Builder setLeftTextStatus(@TitleComponentStatus int status) {
            this.leftTextStatus = status;
            return this;
        }


        public Builder setLeftIconStatus(@TitleComponentStatus int status) {
            this.leftIconStatus = status;
            return this;
        }

        public Builder setRightIconStatus(@TitleComponentStatus int status) {
            this.rightIconStatus = status;
            return this;
        }

        public Builder setRightTextStatus(@TitleComponentStatus int status) {
            this.rightTextStatus = status;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setTitleClickListener(OnTitleClickListener listener) {
            this.titleClickListener = listener;
            return this;
        }

        /**
         * Copies each builder field into a fresh instance, so changing the builder afterwards
         * leaves options already built untouched; the listener object itself is shared.
         */
        public TitleOptions build() {
            TitleOptions options = new TitleOptions();
            options.leftIconStatus = this.leftIconStatus;
            options.rightIconStatus = this.rightIconStatus;
            options.titleStatus = this.titleStatus;
            options.leftTextStatus = this.leftTextStatus;
            options.rightTextStatus = this.rightTextStatus;
            options.title = this.title;
            options.rightText = this.rightText;
            options.titleClickListener = this.titleClickListener;
            return options;
        }
    }

    public static interface OnTitleClickListener {
        public void onLeftClick();

        public void onRightClick();
    }

    /**
     * Empty onRightClick lets a subclass implement only onLeftClick.
     */
    public static abstract class OnLeftClickListener implements OnTitleClickListener {

        @Override
        public void onRightClick() {

        }
    }

    /**
     * Empty onLeftClick lets a subclass implement only onRightClick.
     */
    public static abstract class OnRightClickListener implements OnTitleClickListener {

        @Override
        public void onLeftClick() {

        }
    }
}
