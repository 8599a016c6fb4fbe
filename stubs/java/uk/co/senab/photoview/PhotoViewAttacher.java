// Working replacement for the PhotoView library's PhotoViewAttacher (no registry serves it): holds
// the listener that PhotoView tells about taps on its photo.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /** x and y are the tap's place on the shown photo, as fractions (0..1) of its width and height. */
        void onPhotoTap(View view, float x, float y);
    }
}
