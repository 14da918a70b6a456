/*
 * Dialog button handler that asks XY2KRecordActivity to open a file bound when the listener is
 * made; the fields are declared after the methods.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

import java.io.File;

class XY2KOpenFileListener
implements android.content.DialogInterface.OnClickListener
{

	/**
	 * Opens the file given at construction, so each confirm dialog needs its own listener.
	 */
	public void onClick(DialogInterface dialoginterface, int i)
	{
		activity.openFile(file);
	}

	XY2KOpenFileListener(XY2KRecordActivity xy2krecordactivity, File file1)
	{
		activity = xy2krecordactivity;
		file = file1;
	}

	final XY2KRecordActivity activity;
	private final File file;
}
