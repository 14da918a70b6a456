/*
 * Button handler with an empty body; the dialog closes by itself, and the stored activity is never
 * read.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;

/**
 * Does nothing; the dialog closes itself after the click.
 */
class MainNoopListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainNoopListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
