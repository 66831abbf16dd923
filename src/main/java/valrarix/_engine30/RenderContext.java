/*
 * Links a vertex shader and a fragment shader into a GL program and keeps a 48-slot table, indexed
 * by fixed numbers, of each attribute or uniform's location and component count. Slots 0–12 are
 * vertex attributes and the rest are uniforms. initUniforms fills every slot once, leaving null
 * where the program lacks the name. The setters look up a slot, return quietly when it is null,
 * and throw when the value's component count disagrees with the slot's. release detaches both
 * shaders and deletes the program.
 */
package valrarix._engine30;

import android.opengl.GLES20;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class RenderContext {
    /**
     * Maps a unit number to its GL enum. setUniformInt indexes this directly, so values outside
     * 0–9 throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] TEXTURE_UNITS = {
        GLES20.GL_TEXTURE0,
        GLES20.GL_TEXTURE1,
        GLES20.GL_TEXTURE2,
        GLES20.GL_TEXTURE3,
        GLES20.GL_TEXTURE4,
        GLES20.GL_TEXTURE5,
        GLES20.GL_TEXTURE6,
        GLES20.GL_TEXTURE7,
        GLES20.GL_TEXTURE8,
        GLES20.GL_TEXTURE9,
        };
    /**
     * Slot numbers are the constants callers pass, such as 13 for s_diffuse or 40 for u_color_0. A
     * null slot means the name is absent from the program.
     */
    private final ShaderUniform[] uniforms;
    private final int vertexShader;
    private final int fragmentShader;
    /**
     * Not final because release overwrites it with -2.
     */
    private int program;
    /**
     * Scratch buffer used by setMatrix before Gingerbread.
     */
    private final FloatBuffer matrixBuffer;
    

    /**
     * The program is linked before initUniforms because every location lookup queries it, and a
     * link failure throws RuntimeException. The shader ids are kept so that release can detach
     * them.
     */
    public RenderContext(int vertexShader, int fragmentShader) {
        uniforms = new ShaderUniform[48];
        matrixBuffer = Utility.newFloatBuffer(16);

        // Combine into a single shader program
        this.program = linkProgram(vertexShader, fragmentShader);
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        
        initUniforms();
    }
    
    /**
     * GL returns a location of -1 for a name that is not active in the program. That leaves the
     * slot null, so every setter skips it.
     */
    private void registerUniform(int index, String name) {
        int location;
        
        // Indices below 13 are vertex attributes, the rest are uniforms
        if (index < 13) {
            location = GL20.gl.glGetAttribLocation(this.program, name);
        } else {
            location = GL20.gl.glGetUniformLocation(this.program, name);
        }
        
        if (location == -1) {
            this.uniforms[index] = null;
        } else {
            int size = getComponentCount(index);
            this.uniforms[index] = new ShaderUniform(this, name, location, size);
        }
    }

    /**
     * Unlisted slots default to 3, which fits vec3 uniforms such as 30–32 and a_position_blend.
     * Sampler slots and u_mtx_misc also get 3, a count that setUniformInt and setMatrix never
     * check. setAttrib passes this count to glVertexAttribPointer, so a_texcoord_0 reads 2
     * components per vertex.
     */
    private int getComponentCount(int uniformEnum) {
        int count;
        switch (uniformEnum) {
        case 4:  // a_texcoord_0
        case 5:  // a_texcoord_1
        case 10: // a_vec2_position
        case 47: // u_vec2_size
            count = 2;
            break;
        case 0:  // a_position
        case 1:  // a_normal
        case 7:  // a_normal_blend
        case 3:  // a_tangent
        case 8:  // a_tangent_blend
            count = 3;
            break;
        case 2:  // a_color_0
        case 40: // u_color_0
        case 41: // u_color_1
        case 42: // u_color_2
        case 43: // u_color_3
            count = 4;
            break;
        case 21: // u_mtx_model
        case 22: // u_mtx_view
        case 23: // u_mtx_modelview
        case 24: // u_mtx_proj
        case 25: // u_mtx_modelviewproj
        case 26: // u_mtx_model_inverse
        case 27: // u_mtx_modelview_inverse
            count = 16;
            break;
        case 9:  // a_index
        case 34: // u_float_decay
        case 33: // u_float_angle
        case 35: // u_float_size
        case 11: // a_float_position
        case 12: // a_float_size
        case 29: // u_float_blendamount
        case 36: // u_float_speed
        case 37: // u_float_timeoffset
        case 38: // u_float_gloss
            count = 1;
            break;
        default:
            count = 3;
            break;
        }
        return count;
    }

    /**
     * Throws if creating or linking fails. A program that fails to link is deleted before the
     * throw.
     */
    private int linkProgram(int vertex, int fragment) {
        int program;
        
        program = GL20.gl.glCreateProgram();
        if (program == 0) {
            throw new RuntimeException("Creating program didn't work");
        }
        
        GL20.gl.glAttachShader(program, vertex);
        GL20.gl.glAttachShader(program, fragment);
        GL20.gl.glLinkProgram(program);
        
        final IntBuffer link_status;
        // The status comes back through a 4-byte direct buffer in native order and is read with
        // get(0).
        ByteBuffer buf = ByteBuffer.allocateDirect(4);
        buf.order(ByteOrder.nativeOrder());
        link_status = buf.asIntBuffer();
        
        GL20.gl.glGetProgramiv (program, GLES20.GL_LINK_STATUS, link_status);
        if (link_status.get(0) == 0) {
            // Linking failed; log the reason if there is one
            GL20.gl.glGetProgramiv (program, GLES20.GL_INFO_LOG_LENGTH, link_status);
            // The log length counts the terminating null, so a length of 1 means an empty log.
            if (link_status.get(0) > 1) {
                String log = GL20.gl.glGetProgramInfoLog(program);
                DebugLog.log("ERROR: Couldn't link program: " + log);
            }
            
            GL20.gl.glDeleteProgram(program);
            throw new RuntimeException("Creating program didn't work");
        }
        
        return program;
    }
    
    /**
     * Call order does not matter because each call writes its own slot. Every number from 0 to 47
     * is registered, so no slot is left unset.
     */
    private void initUniforms() {
        registerUniform(0, "a_position");
        registerUniform(10, "a_vec2_position");
        registerUniform(11, "a_float_position");
        registerUniform(4, "a_texcoord_0");
        registerUniform(5, "a_texcoord_1");
        registerUniform(1, "a_normal");
        registerUniform(2, "a_color_0");
        registerUniform(3, "a_tangent");
        registerUniform(12, "a_float_size");

        registerUniform(6, "a_position_blend");
        registerUniform(7, "a_normal_blend");
        registerUniform(8, "a_tangent_blend");
        registerUniform(9, "a_index");

        registerUniform(13, "s_diffuse");
        registerUniform(14, "s_normals");
        registerUniform(15, "s_fluid");
        registerUniform(16, "s_intensity");
        registerUniform(17, "s_reflect");
        registerUniform(18, "s_detail");
        registerUniform(19, "s_ex1");
        registerUniform(20, "s_ex2");

        registerUniform(21, "u_mtx_model");
        registerUniform(22, "u_mtx_view");
        registerUniform(23, "u_mtx_modelview");
        registerUniform(24, "u_mtx_proj");
        registerUniform(25, "u_mtx_modelviewproj");
        registerUniform(26, "u_mtx_model_inverse");
        registerUniform(27, "u_mtx_modelview_inverse");
        registerUniform(28, "u_mtx_misc");

        registerUniform(29, "u_float_blendamount");
        registerUniform(30, "u_vec3_translation");
        registerUniform(31, "u_vec3_offset");
        registerUniform(32, "u_vec3_scale");
        registerUniform(33, "u_float_angle");
        registerUniform(35, "u_float_size");
        registerUniform(36, "u_float_speed");
        registerUniform(37, "u_float_timeoffset");
        registerUniform(38, "u_float_gloss");
        registerUniform(34, "u_float_decay");

        registerUniform(39, "u_gravity");
        registerUniform(40, "u_color_0");
        registerUniform(41, "u_color_1");
        registerUniform(42, "u_color_2");
        registerUniform(43, "u_color_3");
        registerUniform(44, "u_vec3_texelsize");
        registerUniform(45, "u_vec3_wind");
        registerUniform(46, "u_vec3_direction");
        registerUniform(47, "u_vec2_size");
    }
    
    public int getProgram() {
        return this.program;
    }
    
    /**
     * glUniform1f affects the program in use, so this program must be bound first. A slot of the
     * wrong size throws.
     */
    public void setFloat(int uniform_enum, float ft) {
        ShaderUniform uniform = this.uniforms[uniform_enum];            
        if (uniform == null) return;
        
        if (1 != uniform.size) {
            throw new RuntimeException("ShaderProgram::setUniform size mismatch"); 
        }
        
        GL20.gl.glUniform1f(uniform.location, ft);
    }
    
    public void setVec3(int uniform_enum, float x, float y, float z) {
        ShaderUniform uniform = this.uniforms[uniform_enum];
        if (uniform == null) return;

        if (3 != uniform.size) {
            throw new RuntimeException("ShaderProgram::setUniform size mismatch");
        }
        
        GL20.gl.glUniform3f(uniform.location, x, y, z);
    }
    
    public void setUniform4f(int uniform_enum, float x, float y, float z, float w) {
        ShaderUniform uniform = this.uniforms[uniform_enum];
        if (uniform == null) return;
        
        if (4 != uniform.size) {
            throw new RuntimeException("ShaderProgram::setUniform size mismatch");
        }
        
        GL20.gl.glUniform4f(uniform.location, x, y, z, w);
    }
    
    /**
     * Leaves that unit active, so a following texture bind targets it. There is no size check, and
     * texture also selects the unit, so it must be 0–9.
     */
    public void setUniformInt(int uniform_enum, int texture) {
        ShaderUniform uniform = this.uniforms[uniform_enum];
        if (uniform == null) return;

        GL20.gl.glActiveTexture(TEXTURE_UNITS[texture]);
        GL20.gl.glUniform1i(uniform.location, texture);
    }

    /**
     * Reads tightly packed data from the start of the buffer: stride 0, offset 0.
     */
    public void bindAttribute(int uniform_enum, int buffer, int type, boolean normalize) {
        setAttrib(uniform_enum, buffer, type, normalize, 0, 0);
    }
    
    /**
     * Binds buffer to GL_ARRAY_BUFFER, where it stays bound afterwards. offset is a byte offset
     * into that buffer, and a stride of 0 means tightly packed.
     */
    public void setAttrib(int uniform_enum, int buffer, int type, boolean normalize, int stride, int offset) {
        ShaderUniform uniform = this.uniforms[uniform_enum];

        if (uniform == null) return;
        
        GL20.gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        GL20.gl.glVertexAttribPointer(uniform.location, uniform.size, type, normalize, stride, offset);
        GL20.gl.glEnableVertexAttribArray(uniform.location);
    }

    /**
     * No size check. Below Gingerbread the values are copied into the scratch buffer; otherwise
     * the matrix's own buffer is passed. Either buffer is rewound to 0 because GL reads from the
     * current position.
     */
    public void setMatrix(int uniform_enum, Matrix4 matrix) {        
        ShaderUniform uniform = this.uniforms[uniform_enum];
        if (uniform == null) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            Utility.copy(matrix.values, 0, this.matrixBuffer, 16);
            this.matrixBuffer.position(0);
            GL20.gl.glUniformMatrix4fv(uniform.location, 1, false, this.matrixBuffer);
        } else { // Use the matrix's own buffer directly
            FloatBuffer fb = matrix.buffer;
            fb.position(0);
            GL20.gl.glUniformMatrix4fv(uniform.location, 1, false, fb);
        }
    }
    
    /**
     * Same rules as setVec3, taking the components from a Vector3.
     */
    public void setUniform(int uniform_enum, Vector3 v3) {
        ShaderUniform uniform = this.uniforms[uniform_enum];
        if (uniform == null) return;
        
        if (3 != uniform.size) {
            throw new RuntimeException("ShaderProgram::setUniform size mismatch");
        }
        
        GL20.gl.glUniform3f(uniform.location, v3.x, v3.y, v3.z);
    }
    
    /**
     * Sends x, y, z and w in that order to a 4-component slot, which is how BitmapText's color
     * reaches u_color_0.
     */
    public void setUniform(int uniform_enum, Quaternion v4) {
        ShaderUniform uniform = this.uniforms[uniform_enum];
        if (uniform == null) return;
        
        if (4 != uniform.size) {
            throw new RuntimeException("ShaderProgram::setUniform size mismatch");
        }
        
        GL20.gl.glUniform4f(uniform.location, v4.x, v4.y, v4.z, v4.w);
    }

    /**
     * Lets callers skip computing a value the program cannot use.
     */
    public boolean hasUniform(int uniform_enum) {
        return this.uniforms[uniform_enum] != null;
    }
    
    /**
     * Disables only the attribute slots 0–12 that exist, then makes unit 0 active again, undoing
     * the last setUniformInt activation.
     */
    public void disableAttributes() {
        for (int i = 0; i < 13; i++) {
            ShaderUniform uniform = this.uniforms[i];
            if (uniform == null) continue;
            GL20.gl.glDisableVertexAttribArray(uniform.location);
        }
        GL20.gl.glActiveTexture(TEXTURE_UNITS[0]);
    }

    /**
     * Replaces the deleted program name with -2 so that getProgram no longer returns it. The
     * shaders are only detached here, not deleted.
     */
    public void release() {
        GL20.gl.glDetachShader(this.program, this.vertexShader);
        GL20.gl.glDetachShader(this.program, this.fragmentShader);
        GL20.gl.glDeleteProgram(this.program);
        this.program = -2;
    }

}
