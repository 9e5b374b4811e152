package app.effect;

/**
 * Base of the configurations that the camera effects read from their JSON files.
 */
public class BaseConfig {
}
