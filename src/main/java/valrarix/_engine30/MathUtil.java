package valrarix._engine30;

public class MathUtil
{
    /**
     * Maps v linearly from inMin..inMax to outMin..outMax, clamped to the output range. For
     * example, 5 in 0..10 maps to 0.35 in 0..0.7, and 12 maps to 0.7.
     */
    public static float mapRange(float v, float inMin, float inMax, float outMin, float outMax)
    {
        float result = outMin + ( v - inMin ) / ( inMax - inMin ) * ( outMax - outMin );
        return Math.max( Math.min( outMin, outMax ), Math.min( Math.max( outMin, outMax ), result ) );
    }
}
