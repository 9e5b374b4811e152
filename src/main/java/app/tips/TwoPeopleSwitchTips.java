/*
 * Gives ExtraEffect the two-person switch tip: type 2, two images added at construction, and
 * starting values of one, then zero.
 */
package app.tips;

public class TwoPeopleSwitchTips extends ExtraEffect {
    static final int[] switchOrder = {1, 0};

    @Override
    protected int getTipType() {
        return 2;
    }

    public TwoPeopleSwitchTips() {
        addImage("two_people_switch_tips1.png");
        addImage("two_people_switch_tips2.png");
    }

    @Override
    protected int getImageCount() {
        return 2;
    }

    @Override
    protected int[] getInitialValues() {
        // Returns the one shared static array, so a write to it reaches every instance.
        return switchOrder;
    }
}
