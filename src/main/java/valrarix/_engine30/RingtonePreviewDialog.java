/*
 * A dialog that previews a bundled tone through a MediaPlayer, with preview, install and done
 * buttons handled by separate listener classes. The constructor sets the title and layout. The
 * player is created in onCreate, so it exists only once the dialog has been created. Back and done
 * both dismiss the dialog, and every dismissal releases the player. The file name and resource
 * ids are kept in package-visible fields for the listeners.
 */
package valrarix._engine30;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;

public class RingtonePreviewDialog extends AlertDialog
{
	Context 	context;
	MediaPlayer player;
	
	int 	toneResourceId,
			titleResourceId,
			messageResourceId;
	
	String 	fileName;
	
	
	public RingtonePreviewDialog(
			final Context context,
			final String fileName,
			final int toneResourceId, 
			final int titleResourceId, 
			final int messageResourceId) 
	{		
		super(context);

		this.context = context;
		this.fileName = fileName;
		
		this.toneResourceId = toneResourceId;
		this.titleResourceId = titleResourceId;
		this.messageResourceId = messageResourceId;
	
		setTitle(titleResourceId);
		// Inflated without a parent, since the dialog supplies its own container.
		setView(LayoutInflater.from(context).inflate(LayoutIds.ringtone_preview_dialog, null));
		setCancelable(true);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// The dialog is dismissed explicitly after the superclass back handling; onStop releases
		// the player.
		this.dismiss();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Every dismissal passes here: back, done, cancel and a touch outside.
		player.release();
	}
	
	@Override 
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		player = MediaPlayer.create(context, toneResourceId);
		// With looping off, playback stops at the end of the tone.
		player.setLooping(false);
		
		final Button previewButton = (Button) findViewById(ViewIds.ringtone_preview_btn);
        previewButton.setOnClickListener(new PreviewClickListener(this));

        final Button installButton = (Button) findViewById(ViewIds.ringtone_install_btn);
        installButton.setOnClickListener(new InstallClickListener(this));

        final Button doneButton = (Button) findViewById(ViewIds.ringtone_done_btn);
        doneButton.setOnClickListener(new DoneClickListener(this));
	}
}
