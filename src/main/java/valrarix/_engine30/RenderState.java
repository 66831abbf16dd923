/*
 * Keeps the drawing state of a GL renderer: mesh, texture and shader managers, the bound shader, a
 * camera, and a model matrix with four derived matrices cached behind dirty flags. Each
 * model-matrix change marks all four stale, and they are rebuilt only when read, by applyUniforms
 * before a draw or by projectPoint and getInverseModelMatrix. drawMesh needs a bound shader, and
 * uniforms are uploaded only once a camera is set.
 */
package valrarix._engine30;

import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_DEPTH_BUFFER_BIT;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_RENDERER;

public final class RenderState {
	private boolean isAdreno;
	/**
	 * Caches the GL_RENDERER string from the first setRenderTarget call; null means it has not
	 * been read yet.
	 */
	String glVendor;

	public final MeshManager meshes = new MeshManager();
	public final TextureManager textures = new TextureManager();
	public final ShaderManager shaders = new ShaderManager();

	private ViewCamera camera = null;
	private final Matrix4 modelMatrix = new Matrix4();
	/**
	 * Means uniformMatrix is stale because modelMatrix changed; camera changes are flagged on
	 * camera.dirty instead.
	 */
	private boolean cameraDirty = true;

	final Matrix4 inverseModelMatrix = new Matrix4();
	private boolean inverseModelDirty = true;

	/**
	 * View matrix times model matrix; inverseMatrix is this matrix inverted.
	 */
	final Matrix4 normalMatrix = new Matrix4();
	private boolean normalDirty = true;

	final Matrix4 inverseMatrix = new Matrix4();
	private boolean inverseDirty = true;

	/** Camera view-projection matrix combined with the model matrix */
	final Matrix4 uniformMatrix = new Matrix4();

	private RenderContext shader = null;
	private final GLRenderer surface;

	public RenderState(GLRenderer surface) {
		this.surface = surface;
	}

	/**
	 * Resets the three managers, then GL20.gl; the bound shader, camera and matrices here keep
	 * their values.
	 */
	public void reset() {
		meshes.reset();
		textures.reset();
		shaders.reset();

		GL20.gl.reset();
	}

	/**
	 * Each model-matrix edit sets all four dirty flags, since every cached matrix is built from
	 * modelMatrix.
	 */
	public void translate(float tx, float ty, float tz) {
		modelMatrix.translate(tx, ty, tz);
		cameraDirty = true;
		inverseModelDirty = true;
		normalDirty = true;
		inverseDirty = true;
	}

	public void rotate(float deg, float x, float y, float z) {
		modelMatrix.rotate(deg, x, y, z);
		cameraDirty = true;
		inverseModelDirty = true;
		normalDirty = true;
		inverseDirty = true;
	}
	
	public void setMatrix(Matrix4 matrix) {
		modelMatrix.set(matrix);
		cameraDirty = true;
		inverseModelDirty = true;
		normalDirty = true;
		inverseDirty = true;
	}

	/** Applies the current uniforms and renders the mesh with the active shader */
	public void drawMesh(Mesh mesh) {
		applyUniforms();
		mesh.render(shader);
	}

	/** Activates a shader program for rendering */
	public void bindShader(RenderContext shader) {
		// Rebinding the same shader makes no GL call; a switch first disables the old shader's
		// attributes, and null binds program 0.
		if (shader != this.shader) {
			if (this.shader != null) {
				this.shader.disableAttributes();
			}

			this.shader = shader;
			GL20.gl.glUseProgram(this.shader == null ? 0 : this.shader.getProgram());
		}
	}

	/**
	 * Needs a camera; a refresh here also clears camera.dirty, so the next applyUniforms reuses
	 * uniformMatrix.
	 */
	public void projectPoint(Quaternion in, Quaternion out) {
		if (camera.dirty || cameraDirty) {
			Matrix4 viewProj = camera.getViewProjectionMatrix();
			Matrix4.multiply(uniformMatrix, viewProj, modelMatrix);
			// A new view also makes the matrices built from it stale.
			normalDirty = true;
			inverseDirty = true;
			camera.dirty = false;
			cameraDirty = false;
		}

		uniformMatrix.transform(in, out);
	}

	public void setCamera(ViewCamera camera) {
		this.camera = camera;
		// Makes the next applyUniforms or projectPoint rebuild uniformMatrix for this camera.
		this.camera.dirty = true;
	}

	public void setRenderTarget(FrameBuffer fbo, int clearMask, boolean pauseMode) {
		// null selects framebuffer 0 with a viewport of the surface size, leaving the viewport as
		// is when surface is null.
		if (fbo == null) {
			GL20.gl.glBindFramebuffer(GL_FRAMEBUFFER, 0);
			if (surface != null) {
				GL20.gl.glViewport(0, 0, surface.getWidth(), surface.getHeight());
			}
		} else {
			fbo.bind();
			GL20.gl.glViewport(0, 0, fbo.getWidth(), fbo.getHeight());
		}

		// Adreno GPUs also get the color buffer cleared in pauseMode
		if (glVendor == null) {
			glVendor = GL20.gl.glGetString(GL_RENDERER);
			// Substring test on the renderer string; a match with pauseMode true and clearMask 0
			// still clears the color buffer.
			isAdreno = glVendor.contains("Adreno");
		}

		if (isAdreno && pauseMode) {
			clearMask |= GL_COLOR_BUFFER_BIT;
		}

		if (clearMask != 0) {
			if ((clearMask & GL_DEPTH_BUFFER_BIT) != 0) {
				GL20.gl.glDepthMask(true); // Affects glClear()
			}
			GL20.gl.glClear(clearMask);
		}
	}

	/**
	 * Returns the cached field itself, so later calls overwrite what the caller holds.
	 */
	public Matrix4 getInverseModelMatrix() {
		if (inverseModelDirty) {
			Matrix4.invert(inverseModelMatrix, modelMatrix);
			inverseModelDirty = false;
		}

		return inverseModelMatrix;
	}

	public void scale(float sx, float sy, float sz) {
		modelMatrix.scale(sx, sy, sz);
		cameraDirty = true;
		inverseModelDirty = true;
		normalDirty = true;
		inverseDirty = true;
	}

	public void rotateAbsolute(float deg, float x, float y, float z) {
		modelMatrix.setRotation(deg, x, y, z);
		cameraDirty = true;
		inverseModelDirty = true;
		normalDirty = true;
		inverseDirty = true;
	}

	public void loadIdentity() {
		// Leaving an identity matrix alone keeps every cache valid.
		if (!modelMatrix.isIdentity()) {
			modelMatrix.setIdentity();
			cameraDirty = true;
			inverseModelDirty = true;
			normalDirty = true;
			inverseDirty = true;
		}
	}

	public ViewCamera getCamera() {
		return camera;
	}

	/* Applies the camera and model matrices to the active shader */
	public void applyUniforms() {
		// Without a camera only an error is logged and no uniform is set.
		if (camera == null){
			DebugLog.logError("ERROR: No Camera defined!");
		}

		else {
			Matrix4 view = camera.getViewMatrix();
			Matrix4 projection = camera.getProjectionMatrix();

			/* Reset the uniform matrix with updated camera transformation */
			if (camera.dirty || cameraDirty) {
				Matrix4 viewProj = camera.getViewProjectionMatrix();
				Matrix4.multiply(uniformMatrix, viewProj, modelMatrix);
				// A new view also makes the matrices built from it stale.
				normalDirty = true;
				inverseDirty = true;
				camera.dirty = false;
				cameraDirty = false;
			}

			// Optional slots are filled only when the shader has them; a shader without 26 never
			// makes this method invert modelMatrix.
			if (shader.hasUniform(23)) {
				if (normalDirty) {
					Matrix4.multiply(normalMatrix, view, modelMatrix);
					normalDirty = false;
				}
				shader.setMatrix(23, normalMatrix);
			}

			if (shader.hasUniform(26)) {
				if (inverseModelDirty) {
					Matrix4.invert(inverseModelMatrix, modelMatrix);
					inverseModelDirty = false;
				}
				shader.setMatrix(26, inverseModelMatrix);
			}

			// inverseMatrix is built from normalMatrix, which is refreshed here too when slot 23 is
			// absent.
			if (shader.hasUniform(27)) {
				if (inverseDirty) {
					if (normalDirty) {
						Matrix4.multiply(normalMatrix, view, modelMatrix);
						normalDirty = false;
					}
					Matrix4.invert(inverseMatrix, normalMatrix);
					inverseDirty = false;
				}
				shader.setMatrix(27, inverseMatrix);
			}

			// Slots 21, 22, 24 and 25 are set on every call, without a hasUniform check.
			shader.setMatrix(21, modelMatrix);
			shader.setMatrix(22, view);
			shader.setMatrix(24, projection);
			shader.setMatrix(25, uniformMatrix);
		}
	}
}
