/*
 * Holds the application's Context, Resources and AssetManager in static fields so any code can
 * look up resources without passing a Context around. initialize must run before any other method,
 * since every lookup reads those fields. The by-name getters turn a resource name into an
 * identifier within the app's own package, then fetch the typed value or stream for it.
 */
package valrarix._engine30;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public class AppResources {

	private static Context context = null;
	private static Resources resources = null;
	private static AssetManager assets = null;
	
	public static int getResourceId( String handle, String type )
	{
		// getIdentifier returns 0 when no resource of that name and type exists, and the Resources
		// getters then throw Resources.NotFoundException for that id.
		return resources.getIdentifier( handle, type, context.getPackageName() );
	}

	public static Context getContext()
	{
		return context;
	}
	
	public static InputStream openRawResource( int resourceId )
	{
		return resources.openRawResource( resourceId );
	}

	public static String getStringByName( String name )
	{
		int id = getResourceId( name, "string" );
		return resources.getString( id );
	}
	
	public static void initialize( Context context )
	{
		// Stores the application context rather than the passed-in one, which may be an Activity.
		AppResources.context = context.getApplicationContext();
		resources = AppResources.context.getResources();
		assets = AppResources.context.getAssets();
	}
	
	public static Resources getResources()
	{
		return resources;
	}

	public static String[] getStringArrayByName(String name)
	{
		int id = getResourceId( name, "array" );
		return resources.getStringArray( id );
	}

	public static int getIntegerByName(String name) 
	{
		int id = getResourceId( name, "integer" );
		return resources.getInteger( id );
	}
	
	public static boolean getBooleanByName(String name) 
	{
		int id = getResourceId( name, "bool" );
		return resources.getBoolean( id );
	}
	
	public static InputStream openAsset(String name) throws IOException 
	{
		return assets.open( name ); 
	}
	
	public static InputStream openRawResourceByName(String name) 
	{
		int id = getResourceId( name, "raw");
		return openRawResource( id );
	}
}
