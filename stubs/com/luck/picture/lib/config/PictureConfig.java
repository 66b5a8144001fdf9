// Stand-in for the picture picker library's PictureConfig: the media type and request code constants the app reads.
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int TYPE_IMAGE = 1;

    public static final int CHOOSE_REQUEST = 188;

    public static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";
}
