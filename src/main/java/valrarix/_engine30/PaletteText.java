/*
 * Extends bitmap text with per-character colors from an optional palette, each multiplied by a
 * tint. Without a palette the whole sprite uses its color times the tint. With one, each character
 * takes a palette entry either cyclically or from a random index fixed by layout, which reruns
 * whenever the text, scale or palette changes.
 */
package valrarix._engine30;

import android.content.Context;

public class PaletteText extends BitmapText
{
	protected Quaternion[] colors = null;
	protected int[] colorIndices = null;
	protected boolean randomColors = false;
	
	protected Quaternion tint;
	
	public PaletteText( String text, String fontName, float scale, Context ctx )
	{
		super( text, fontName, scale, ctx );
		
		tint = new Quaternion( 1f, 1f, 1f, 1f );
	}
	
	/**
	 * Must run after any change to chars so that colorIndices has one entry per character for
	 * onCharDraw.
	 */
	protected void layout()
	{
		if( !randomColors || colors == null || chars == null )
		{
			colorIndices = null;
			return;
		}
		
		int charCount = chars.length;
		
		int paletteLen = colors.length;
		
		colorIndices = new int[charCount];
		
		for( int i=0; i<charCount; i++ )
			colorIndices[i] = RandomUtils.randomInt( 0, paletteLen );
	}
	
	@Override
	public void setScale(float xs, float ys, float zs)
	{
		super.setScale(xs, ys, zs);
		
		layout();
	}

	@Override
	protected void applyColor( RenderState state, RenderContext shader )
	{
		// With a palette, color is set per character in onCharDraw instead.
		if( colors == null )
			shader.setUniform4f( 40, color.x * tint.x, color.y * tint.y, color.z * tint.z, color.w * tint.w );
	}
	
	@Override
	protected void onCharDraw( RenderState state, RenderContext shader, int ch, int charIndex )
	{
		if( colors == null )
			return;
		
		Quaternion c;
		
		if( randomColors )
		{
			int ci = colorIndices[charIndex];
			c = colors[ci];
		}
		else
		{
			// Cyclic pick: with 3 colors, character 4 gets color 1.
			int ci = charIndex % colors.length;
			c = colors[ci];
		}
		
		shader.setUniform4f( 40, c.x * tint.x, c.y * tint.y, c.z * tint.z, c.w * tint.w );
	}
	
	public void setTint( Quaternion tint )
	{
		this.tint.set( tint );
	}
	
	@Override
	public void setText( String text )
	{
		super.setText( text );
		
		layout();
	}
	
	public void setColors( Quaternion[] palette, boolean randomizeToChars )
	{
		colors = palette;
		randomColors = randomizeToChars;
		layout();
	}
}
