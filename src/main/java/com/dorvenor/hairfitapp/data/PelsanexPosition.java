/*
 * Mutable placement of an item: a two-element position starting at (0, 0), a two-element scale
 * starting at (1, 1), and a moved flag that is set separately. The setters keep the caller's array
 * itself, so later changes to that array show through here.
 */
package com.dorvenor.hairfitapp.data;

public class PelsanexPosition {
    float[] position;
    float[] scale;
    private boolean isMoved = false;

    public PelsanexPosition() {
        position = new float[]{0.0f, 0.0f};
        scale = new float[]{1.0f, 1.0f};
    }

    public float[] getPosition() {
        return position;
    }

    public void setPosition(float[] position) {
        this.position = position;
    }

    public float[] getScale() {
        return scale;
    }

    public void setScale(float[] scale) {
        this.scale = scale;
    }

    public boolean isMoved() {
        return isMoved;
    }

    public void setMoved(boolean moved) {
        isMoved = moved;
    }
}
