package app.effect;

/**
 * The effect the camera uses: its stages and nothing more.
 */
public class DefaultEffectFilter extends Effect {
}
