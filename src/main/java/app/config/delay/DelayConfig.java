package app.config.delay;

/**
 * Public mutable defaults. longDelay starts at twice shortDelay, 1000 versus 500.
 */
public class DelayConfig {
	public int longDelay = 1000;
	public int shortDelay = 500;
}
