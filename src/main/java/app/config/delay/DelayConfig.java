package app.config.delay;

/**
 * Public mutable defaults. peakLevel starts at twice floorLevel, 1000 versus 500.
 */
public class DelayConfig {
	public int peakLevel = 1000;
	public int floorLevel = 500;
}
