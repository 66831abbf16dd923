/*
 * Stand-in for the pre-API-9 JNI binding of OpenGL ES 2.0, which GL20 picks before Gingerbread.
 * It makes the same calls, through Android's GLES20, as AndroidGL20 does.
 */
package valrarix._engine30;

class GL20$GL20JNI extends AndroidGL20
{
}
