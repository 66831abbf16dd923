package valrarix._engine30;

/**
 * Settings a renderer creates for itself through GLRenderer.createSettings. It holds none yet.
 */
public class RendererSettings {
	public RendererSettings() {
	}
}
