/*
 * Stand-in for the system's wallpaper host. On a phone the system attaches each
 * WallpaperService.Engine; here nothing does, and isPreview() on an unattached engine throws.
 * This shadow answers it as for the wallpaper set on the home screen: not a preview.
 */
package valrarix.host;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {

    @Implementation
    protected boolean isPreview() {
        return false;
    }
}
