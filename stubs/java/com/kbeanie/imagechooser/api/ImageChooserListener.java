// Stand-in for the image chooser library com.kbeanie.imagechooser (not served here): a small working
// replacement. What the chooser reports back.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onImagesChosen(ChosenImages images);

    void onError(String reason);
}
