/*
 * Lays out and draws a string as one textured quad per character from a 16x16 glyph grid. The
 * constructor fills a per-character width table from a raw resource of code=width lines. setText
 * then clamps characters to 0–255 and runs layout, which may wrap and truncate the text and
 * computes its scaled size. bindEffect must run before draw, because draw fetches the mesh, shader
 * and texture by the same names.
 */
package valrarix._engine30;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Locale;

public class BitmapText {

    protected String meshName = "mesh_character";
    /**
     * Shader key that draw selects. bindEffect creates shaders under both "type" and "type_a", and
     * a subclass can switch between them.
     */
    protected String fontType = "type";
    /**
     * Texture name bound by draw. The constructor replaces it with the font name, which also names
     * the widths resource.
     */
    protected String fontName = "arial_narrow";
    
    private int meshIndex = 0;
    
    /**
     * Unscaled glyph widths indexed by character code; setText keeps every code in 0–255.
     */
    private final float charWidths[] = new float[256];
    private String text = "Text goes here...";
    /**
     * When wrapping is active, layout replaces this with a copy that holds inserted newlines and
     * lacks removed spaces and any truncated tail.
     */
    protected char[] chars = text.toCharArray();
    private float spacing = 0;
    /**
     * Extra gap as a fraction of scale.z, so each line takes scale.z * (1 + lineSpacing).
     */
    private float lineSpacing = 0;
    protected Quaternion color = new Quaternion(1.0f, 1.0f, 1.0f, 1.0f);
    private Vector3 scale = new Vector3(1.0f, 1.0f, 1.0f);
    private float wrapWidth = 0;
    
    private float textWidth;  // This is the calculated (returned) width after scaling, spacing and wrapping
    private float textHeight; // This is the calculated (returned) height after scaling, line spacing and wrapping
    private float maxHeight = 0; // This is the max height available, used during wrapping
    
    /**
     * Widths load before setText because layout reads them. If loading fails part-way, the
     * fallback loop overwrites any widths already parsed.
     */
    public BitmapText(String text, String fontName, float scale, Context context) {
        if (!loadFontWidths(fontName, scale, context)) {
            DebugLog.log("ERROR: Failed to read font widths!");
            for (int i = 0; i < this.charWidths.length; i++) this.charWidths[i] = 0.9411765f; // Fallback width for every character
        }
        setText(text);
        this.fontName = fontName;
    }
    
    /**
     * Each non-break character adds its scaled width plus spacingPx to the current line, and the
     * widest line becomes the width. Example: "ab\nc" with widths 1, 2 and 1.5, scale.x 1 and
     * spacing 0.1 gives lines of 3.2 and 1.6, so the width is 3.1 over two lines.
     */
    private void layout() {
        float totalWidth = 0.0f, lineWidth = 0.0f;
        float spacingPx = spacing * scale.x; // Spacing is scaled by the horizontal scale
        int lines = 1;
        
        // Word wrapping
        if (wrapWidth > 0.0f || maxHeight > 0.0f) {
            LinkedList<Character> wrapped = new LinkedList<Character>();
            int wordStart;
            char ch;
            float charWidth;
            
            for (int i = 0; i < this.chars.length; i++) {
                wrapped.add(this.chars[i]);
            }
            
            for (int i = 0; i < wrapped.size(); i++) {
                ch = wrapped.get(i);
                
                if (ch == '\n' || ch == '\r') { // Line breaks
                    if (maxHeight > 0.0f) {
                        if ((lines + 1) * scale.z + (lines + 1) * (lineSpacing * scale.z) > maxHeight) {
                            // Out of height: drop the rest of the text
                            for (int j = wrapped.size() - 1; j >= i; j--) wrapped.remove(j);
                            break;
                        }
                    }
                    lines++;
                    lineWidth = 0.0f;
                } else {
                    charWidth = charWidths[ch] * this.scale.x;
                    
                    if (wrapWidth > 0.0f && (lineWidth + charWidth > wrapWidth)) {
                        // Wrap character
                        wordStart = -1; // No space found: break before this character
                        // Scans back for a space or tab on the current line. Finding a line break
                        // first means the line has none.
                        for (int j = (i - 1); j >= 0; j--) {
                            if (wrapped.get(j) == ' ' || wrapped.get(j) == '\t') {
                                wordStart = j;
                                break;
                            } else if (wrapped.get(j) == '\n') {
                                wordStart = -1;
                                break;
                            } else if (wrapped.get(j) == '\r') {
                                wordStart = -1;
                                break;
                            }
                        }

                        // Example: in "ab cd" with 'd' overflowing, the space at index 2 is
                        // removed and i becomes 2. The newline below then makes "ab\ncd", and 'c'
                        // is measured from zero.
                        if (wordStart > -1) {
                            wrapped.remove(wordStart); // Remove that space
                            i = wordStart; // The newline goes where the space was
                        }
                        
                        // Check total height
                        if (maxHeight > 0.0f) {
                            if ((lines + 1) * scale.z + (lines + 1) * (lineSpacing * scale.z) > maxHeight) {
                                // Out of height: drop the rest of the text
                                for (int j = wrapped.size() - 1; j >= i; j--) wrapped.remove(j);
                                break;
                            }
                        }
                        
                        // Insert newline instead of space or character we broke
                        wrapped.add(i, '\n');
                        // Without a space, the newline lands before the current character, and
                        // continue brings i back to that character.
                        lines++;
                        lineWidth = 0.0f;
                        continue; // The moved characters are measured again on the new line
                    }
                    
                    // Spacing follows every character; the subtraction after the loop removes one
                    // gap.
                    lineWidth += charWidth + spacingPx;
                }
                
                if (lineWidth > totalWidth) totalWidth = lineWidth;
            }

            // Create actual list of characters from LinkedList
            this.chars = new char[wrapped.size()];
            // A later layout call, such as one from setScale, starts from this already-wrapped
            // text.
            for (int i = 0; i < this.chars.length; i++) this.chars[i] = wrapped.get(i);
        } else {
            // Check for new line and find maximal length
            for (int i = 0; i < this.chars.length; i++) {
                char ch = this.chars[i];
    
                if (ch == '\n' || ch == '\r') {
                    lines++;
                    lineWidth = 0.0f;
                } else { 
                    lineWidth += charWidths[ch] * this.scale.x + spacingPx;
                }
    
                if (lineWidth > totalWidth) totalWidth = lineWidth;
            }
        }
        
        this.textWidth = totalWidth - spacingPx; // No spacing after the last character
        this.textHeight = lines * scale.z + lines * (lineSpacing * scale.z);
    }
    
    /**
     * Returns false if no raw resource has this name, or if reading or parsing throws, including
     * on a code outside 0–255. Lines without '=' are skipped. Each width is stored as (w + 0.5) /
     * (0.0625 · scale), so w 7 at scale 1 gives 120.
     */
    private boolean loadFontWidths(String name, float scale, Context ctx) {
        boolean result = true;
        
        Resources resources = ctx.getResources();
        int resId = resources.getIdentifier(name, "raw", ctx.getPackageName());
        
        try {
            if (resId != 0) {
                // Read font width file (contents are: char=width)
                InputStream is = resources.openRawResource(resId);   
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                ImageCopier.copy(is, buffer); // reads it all and closes it
                String input = new String(buffer.toByteArray());
                String[] lines = input.toLowerCase(Locale.ENGLISH).split("\n");
                int charCode;
                float widthAmount;
                
                for (String l : lines) {
                    l = l.trim();
                    if (l.contains("=")) {
                        String[] parts = l.split("=");
                        
                        charCode = Integer.parseInt(parts[0]);
                        widthAmount = Float.parseFloat(parts[1]);
                        widthAmount += 0.5f; // Pad each width a little
                        
                        this.charWidths[charCode] = widthAmount / (0.0625f * scale);
                    }
                    
                }
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Relayout is needed because widths scale with x and line height scales with z.
     */
    public void setScale(float x, float y, float z) {
        this.scale.set(x, y, z);
        layout(); // Recalculate widths
    }
    
    public void setColor(float red, float green, float blue, float alpha) {
        this.color.set(red, green, blue, alpha);
    }
    
    public void bindEffect(RenderState state) {
        state.meshes.loadMesh(this.meshName);
        state.shaders.createShader("type", "typewriter_vs", "typewriter_ps");
        state.shaders.createShader("type_a", "typewriter_vs", "typewriter_alpha_ps");
        state.textures.loadTexture(this.fontName);
    }
    
    /**
     * Lines step downward by lineHeight. With center set, each line starts at minus half the
     * widest line's width, not half of its own.
     */
    public void draw(RenderState state, float x, float y, float z, Quaternion rotation, boolean center) {
        Mesh mesh = state.meshes.getMesh(this.meshName);
        RenderContext context = state.shaders.getShader(this.fontType);
        
        state.bindShader(context);
        // Activates texture unit 0 and points the sampler there, so the bindTexture below binds to
        // that unit.
        context.setUniformInt(13, 0); // s_diffuse
        
        state.textures.bindTexture(this.fontName);
        
        // Null resets the transform to identity. In both cases the translation and the uniform
        // upload follow, before any glyph is drawn.
        if (rotation == null) {
            state.loadIdentity();
        } else {
            state.rotateAbsolute(rotation.w, rotation.x, rotation.y, rotation.z);
        }
        
        state.translate(x, y, z);
        state.applyUniforms();
        
        mesh.bindFrames(context, this.meshIndex, -1, 0.0f);
        
        applyColor(state, context);
        
        float lineHeight = scale.z + (lineSpacing * scale.z);
        float spacingPx = spacing * scale.x; // Spacing is scaled by the horizontal scale
        float centerOffset = center ? getWidth() * -0.5f : 0.0f;
        float xx = centerOffset, yy = 0.0f, charWidth;
        char ch;
        for (int i = 0; i < this.chars.length; i++) {
            ch = this.chars[i];
            
            if (ch == '\n' || ch == '\r') {
                // Newline character
                yy -= lineHeight;
                xx = centerOffset;
            } else {
                // Regular character
                charWidth = charWidths[ch];
                
                context.setVec3(30, xx, 0.0f, yy); // u_vec3_translation
                context.setVec3(32, scale.x * charWidth, 0.0f, scale.z); // u_vec3_scale

                // Select texture region in the 16x16 character grid
                float xOffset = (ch % 16) * (1.0f / 16.0f) + (1.0f / 32.0f);
                float yOffset = (ch / 16) * (1.0f / 16.0f) + (1.0f / 32.0f);
                float zOffset = charWidth;
                context.setVec3(31, xOffset, yOffset, zOffset); // u_vec3_offset

                // Called after this glyph's uniforms are set and before its draw, so an override
                // can change them. i indexes the wrapped chars.
                onCharDraw(state, context, ch, i);
                
                // Draw character
                mesh.draw();

                // Advance to the next character position
                xx += scale.x * charWidth + spacingPx;
            }
        }
        
        mesh.unbind();
    }
    
    protected void applyColor(RenderState state, RenderContext context) {
        context.setUniform(40, color); // u_color_0
    }
    
    protected void onCharDraw(RenderState state, RenderContext context, int ch, int i) { }
    
    /**
     * Codes above 255 become spaces so that width and grid lookups stay in range; null text throws
     * from toCharArray.
     */
    public void setText(String text) {
        this.text = text;
        this.chars = text.toCharArray();
        for (int i = 0; i < this.chars.length; i++) {
            if (chars[i] < 0 || chars[i] > 255) {
                // Font only covers 256 characters
                chars[i] = ' ';
            }
        }
        layout(); // Recalculate widths
    }

    public float getWidth() {
        return this.textWidth;
    }
}
