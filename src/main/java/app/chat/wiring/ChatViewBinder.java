/*
 * One static setter that stores a PicassoUtils helper in an ImageViewerFragment's picasso field.
 */
package app.chat.wiring;

import app.documents.PicassoUtils;

import com.ralmetia.chat.controllers.ImageViewerFragment;

public final class ChatViewBinder {

    public static void injectPicassoUtils(ImageViewerFragment fragment, PicassoUtils utils) {
        fragment.picasso = utils;
    }

}
