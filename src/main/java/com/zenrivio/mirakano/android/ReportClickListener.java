/*
 * Builds and shows a confirmation dialog on the main activity for the tapped row. Both button
 * listeners receive this listener, so the YES handler later reads the adapter and position through
 * it.
 */
package com.zenrivio.mirakano.android;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Asks for confirmation before reporting. ReportDialogListener handles YES, and
 * CancelDialogListener handles NO.
 */
class ReportClickListener implements View.OnClickListener {
	/**
	 * Captured when the listener is made. The report uses whatever item sits at this index when
	 * YES is pressed.
	 */
	final int position;
	final TsubuyakiAdapter adapter;

	ReportClickListener(TsubuyakiAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Built on the main activity, not on the tapped view's context, so the dialog belongs to
		// that activity's window.
		AlertDialog.Builder dialog = new AlertDialog.Builder(MirakanoUtil.currentInstance().getMainActivity());
		dialog.setTitle(MirakanoUtil.currentInstance().getMainActivity().getApplicationContext().getResources().getString(R.string.CONFIRM));
		dialog.setMessage(MirakanoUtil.currentInstance().getMainActivity().getApplicationContext().getResources().getString(R.string.REPORT));
		// Not cancelable, so the dialog closes only through YES or NO, not back or an outside tap.
		dialog.setCancelable(false);
		// The text is read from the activity's resources, here and for NO, the same strings as the
		// title and message.
		dialog.setPositiveButton(MirakanoUtil.currentInstance().getMainActivity().getResources().getString(R.string.YES), new ReportDialogListener(this));
		dialog.setNegativeButton(MirakanoUtil.currentInstance().getMainActivity().getResources().getString(R.string.NO), new CancelDialogListener(this));
		AlertDialog alert = dialog.create();
		alert.show();
		// Looked up after show() so the message view exists. It is centered after the dialog
		// appears.
		TextView msg = (TextView)alert.findViewById(android.R.id.message);
		msg.setGravity(Gravity.CENTER);
	}
}
