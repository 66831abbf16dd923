/*
 * Scene object carrying a PointsFlareEffect of the given size, with a lifetime of 3.
 */
package disney.toystorywp;

import valrarix._engine30.SceneObject;

public class ParticleBurst extends SceneObject {
	public ParticleBurst(int size) {
		this.sprite = new PointsFlareEffect(size);
		this.lifetime = 3;
	}
}
