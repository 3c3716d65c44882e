/*
 * Supplies a shared instance that builds a title-less, non-cancellable dialog holding only a large
 * spinning ProgressBar. Each call creates a new Dialog without showing it; the caller shows and
 * dismisses it.
 */
package sipl.atoexpress.basehelper;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class ProgressDialogManager {
	private static ProgressDialogManager instance = new ProgressDialogManager();

	private ProgressDialogManager() {

	}

	public static ProgressDialogManager getInstance() {
		return instance;
	}

	public final Dialog progressDialog(Context context) {
		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout layoutLoader = new RelativeLayout(context);
		ProgressBar progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleLarge);
		// Height is 150 raw pixels, not density-scaled, with 20-pixel top and bottom margins,
		// centred in the layout.
		RelativeLayout.LayoutParams layoutVertical = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 150);
		layoutVertical.setMargins(0, 20, 0, 20);
		layoutVertical.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutLoader.addView(progressBar, layoutVertical);

		dialog.setContentView(layoutLoader);
		// Back presses do not close the dialog; only a dismiss call from code does.
		dialog.setCancelable(false);
		return dialog;
	}

}
