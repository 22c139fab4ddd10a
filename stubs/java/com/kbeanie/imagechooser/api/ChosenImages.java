// Stand-in for the image chooser library com.kbeanie.imagechooser (not served here): a small working
// replacement. Several picked images at once: this replacement picks one image only, so it never
// hands one of these out; the type exists because ImageChooserListener names it.
package com.kbeanie.imagechooser.api;

public class ChosenImages {

    private ChosenImages() {
    }
}
