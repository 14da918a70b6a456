/*
 * Dialog button handler for SideRecordActivity: on any button it calls openFile with the file
 * bound at construction, ignoring the dialog and the index.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

/**
 * Opens the file that was fixed when this listener was built, through the activity.
 */
class SideRecordOpenListener implements DialogInterface.OnClickListener
{
	final SideRecordActivity activity;
	private final File file;
	
	SideRecordOpenListener(SideRecordActivity activity, File file)
	{
		this.activity = activity;
		this.file = file;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.openFile(file);
	}
}
