/*
 * Carries the title-bar settings that TitleActivity.setTitleOptions(TitleConfig) applies. The
 * builder sets fields one by one and build() hands back that instance. Unset type fields stay 0,
 * which is TYPE_IMAGE, so each part shows unless set to TYPE_HIDE.
 */
package com.telradex.cuotiben.ccsdk.base;

/** What the title bar of a {@link TitleActivity} shows: each side an image, a text or nothing. */
public class TitleConfig {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_TEXT = 1;
    /**
     * TitleActivity checks only for TYPE_HIDE; image and text both leave the view visible.
     */
    public static final int TYPE_HIDE = 2;

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    int leftType;
    /**
     * 0, the default, means no image is set and the layout's own image stays.
     */
    int leftResId;
    int rightType;
    int titleType;
    String title;
    OnLeftClickListener onLeftClickListener;

    public static class TitleConfigBuilder {
        /**
         * One instance per builder: build() returns it rather than a copy, so setters called after
         * build() change the config already handed out.
         */
        private final TitleConfig config = new TitleConfig();

        public TitleConfigBuilder setLeftType(int type) {
            config.leftType = type;
            return this;
        }

        public TitleConfigBuilder setLeftResId(int resId) {
            config.leftResId = resId;
            return this;
        }

        public TitleConfigBuilder setRightType(int type) {
            config.rightType = type;
            return this;
        }

        public TitleConfigBuilder setTitleType(int type) {
            config.titleType = type;
            return this;
        }

        public TitleConfigBuilder setTitle(String title) {
            config.title = title;
            return this;
        }

        public TitleConfigBuilder setOnLeftClickListener(OnLeftClickListener listener) {
            config.onLeftClickListener = listener;
            return this;
        }

        public TitleConfig build() {
            return config;
        }
    }
}
