// Stand-in for the image chooser library com.kbeanie.imagechooser (not served here): a small working
// replacement. The request codes the app uses for picking (291) and capturing (294) a picture.
package com.kbeanie.imagechooser.api;

public final class ChooserType {

    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_PICTURE = 294;

    private ChooserType() {
    }
}
