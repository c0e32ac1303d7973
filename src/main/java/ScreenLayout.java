/**
 * Canvas centre, set on each paint by MainCanvas.
 */
public class ScreenLayout {

    static int centerX;
    static int centerY;
}
