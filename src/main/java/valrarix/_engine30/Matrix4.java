package valrarix._engine30;

import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * <p>
 * <strong>Matrix4</strong> is a 4x4 float matrix in OpenGL's column-major order, so the
 * translation sits in values 12, 13 and 14.
 * </p>
 * <p>
 * The work is done by android.opengl.Matrix. Results are built in a scratch array and then copied,
 * so an output may also be one of the inputs.
 * </p>
 */
public class Matrix4 {

    public final float[] values = new float[ 16 ];

    /** Wraps values, so it always holds the current matrix; for glUniformMatrix4fv. */
    public final FloatBuffer buffer = FloatBuffer.wrap( values );

    private final float[] scratch = new float[ 16 ];
    private final float[] op = new float[ 16 ];

    public Matrix4() {
        Matrix.setIdentityM( values, 0 );
    }

    /** out = a * b. */
    public static void multiply( Matrix4 out, Matrix4 a, Matrix4 b ) {
        Matrix.multiplyMM( out.scratch, 0, a.values, 0, b.values, 0 );
        System.arraycopy( out.scratch, 0, out.values, 0, 16 );
    }

    public static void invert( Matrix4 out, Matrix4 in ) {
        Matrix.invertM( out.scratch, 0, in.values, 0 );
        System.arraycopy( out.scratch, 0, out.values, 0, 16 );
    }

    /** Transforms the point in by m into out. */
    public static void transform( Vector3 out, Vector3 in, Matrix4 m ) {
        m.transform( in, out );
    }

    public void set( Matrix4 other ) {
        System.arraycopy( other.values, 0, values, 0, 16 );
    }

    public void setIdentity() {
        Matrix.setIdentityM( values, 0 );
    }

    public boolean isIdentity() {
        for( int i = 0; i < 16; i++ ) {
            // The diagonal (0, 5, 10, 15) must be 1 and everything else 0.
            if( values[ i ] != ( ( i % 5 == 0 ) ? 1.0f : 0.0f ) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * translate, rotate and scale apply after what the matrix already does (this = op * this), so
     * callers list the steps in the order they act: rotate, scale, then translate into place.
     */
    public void translate( float x, float y, float z ) {
        Matrix.setIdentityM( op, 0 );
        Matrix.translateM( op, 0, x, y, z );
        apply();
    }

    public void rotate( float deg, float x, float y, float z ) {
        Matrix.setRotateM( op, 0, deg, x, y, z );
        apply();
    }

    public void scale( float x, float y, float z ) {
        Matrix.setIdentityM( op, 0 );
        Matrix.scaleM( op, 0, x, y, z );
        apply();
    }

    private void apply() {
        Matrix.multiplyMM( scratch, 0, op, 0, values, 0 );
        System.arraycopy( scratch, 0, values, 0, 16 );
    }

    /** Replaces this with a rotation of deg degrees about the axis (x, y, z). */
    public void setRotation( float deg, float x, float y, float z ) {
        Matrix.setRotateM( values, 0, deg, x, y, z );
    }

    public void setRotate( float deg, Vector3 axis ) {
        setRotation( deg, axis.x, axis.y, axis.z );
    }

    public void setLookAt( float eyeX, float eyeY, float eyeZ,
                           float centerX, float centerY, float centerZ,
                           float upX, float upY, float upZ ) {
        Matrix.setLookAtM( values, 0,
                           eyeX, eyeY, eyeZ,
                           centerX, centerY, centerZ,
                           upX, upY, upZ );
    }

    /** fov is the vertical field of view in degrees. */
    public void setPerspective( float fov, float aspect, float near, float far ) {
        final float top = near * ( float )Math.tan( Math.toRadians( fov * 0.5f ) );
        final float right = top * aspect;
        Matrix.frustumM( values, 0, -right, right, -top, top, near, far );
    }

    public void setOrthographic( float left, float right, float bottom, float top, float near, float far ) {
        Matrix.orthoM( values, 0, left, right, bottom, top, near, far );
    }

    /** out = this * in, all four components. in and out may be the same. */
    public void transform( Quaternion in, Quaternion out ) {
        final float x = in.x;
        final float y = in.y;
        final float z = in.z;
        final float w = in.w;

        out.x = values[ 0 ] * x + values[ 4 ] * y + values[ 8 ] * z + values[ 12 ] * w;
        out.y = values[ 1 ] * x + values[ 5 ] * y + values[ 9 ] * z + values[ 13 ] * w;
        out.z = values[ 2 ] * x + values[ 6 ] * y + values[ 10 ] * z + values[ 14 ] * w;
        out.w = values[ 3 ] * x + values[ 7 ] * y + values[ 11 ] * z + values[ 15 ] * w;
    }

    /** out = this * in as a point (w = 1), without dividing by w. in and out may be the same. */
    public void transform( Vector3 in, Vector3 out ) {
        final float x = in.x;
        final float y = in.y;
        final float z = in.z;

        out.x = values[ 0 ] * x + values[ 4 ] * y + values[ 8 ] * z + values[ 12 ];
        out.y = values[ 1 ] * x + values[ 5 ] * y + values[ 9 ] * z + values[ 13 ];
        out.z = values[ 2 ] * x + values[ 6 ] * y + values[ 10 ] * z + values[ 14 ];
    }
}
