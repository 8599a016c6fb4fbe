// Stand-in for the device's camera (there is none here): it hands the scan screen the picture
// that a run or test gives it, one picture per take.
package standin;

import android.graphics.Bitmap;

public class Camera {
    private static Bitmap picture;

    public static synchronized void give(Bitmap p) {
        picture = p;
    }

    /** The picture given last, or null when none is waiting. */
    public static synchronized Bitmap takePicture() {
        Bitmap p = picture;
        picture = null;
        return p;
    }
}
