/*
 * Gives ExtraEffect the clone-face tip: its type, two images added at construction, and starting
 * values of five zeros.
 */
package app.tips;

public class CloneFaceTips extends ExtraEffect {
    static final int[] zeroCounts = {0, 0, 0, 0, 0};

    @Override
    protected int getTipType() {
        return TipType.CLONE_FACE;
    }

    public CloneFaceTips() {
        addImage("clone_face_tips1.png");
        addImage("clone_face_tips2.png");
    }

    @Override
    protected int getImageCount() {
        return 2;
    }

    @Override
    protected int[] getInitialValues() {
        // Returns the one shared static array, so a write to it reaches every instance.
        return zeroCounts;
    }
}
