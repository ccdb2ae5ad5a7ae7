package com.eldano.poem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import net.youmi.android.appoffers.YoumiOffersManager;

/*
 * Base of the app's screens: the leave-app dialog (id 1) and the menu entries that the screens
 * pass on to the superclass.
 */
public class BaseActivity extends SherlockFragmentActivity {
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 1) {
			return super.onCreateDialog(id);
		}
		return new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(R.string.exit_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case Config.MENU_REMOVE_AD:
			YoumiOffersManager.showOffers(this);
			return true;
		case Config.MENU_RATE_APP:
			AppRater.rate(this);
			// the rate entry is left out once rated
			supportInvalidateOptionsMenu();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
