/*
 * Builds a dialog with no window title, whose content is a vertical layout holding a title text,
 * an optional caller view and a row of buttons. Builder only stores settings. create() makes the
 * dialog, applies cancelable, lays out the views and wires each button to call its listener with
 * the dialog and a DialogInterface button constant. The dialog's cancelable field follows
 * setCancelable so key listeners can read it.
 */
package com.fentenix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a content view and up to two buttons (or a single one). The buttons
 * hand (dialog, which) to their listener and leave dismissing to it.
 */
public class CommonDialog extends Dialog {
	/**
	 * Kept equal to the last setCancelable value so code holding only the dialog, such as
	 * RegisterKeyListener, can read it.
	 */
	boolean cancelable = true;

	/**
	 * Package-private, so code outside this package gets dialogs from Builder.create.
	 */
	CommonDialog(Context context) {
		super(context);
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		cancelable = flag;
	}

	public static class Builder {
		private final Context context;
		private String title;
		private View view;
		private boolean cancelable = true;
		private String positiveText, negativeText, singleText;
		private DialogInterface.OnClickListener positiveListener, negativeListener, singleListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setSingleButton(String text, DialogInterface.OnClickListener listener) {
			singleText = text;
			singleListener = listener;
			return this;
		}

		public CommonDialog create() {
			CommonDialog dialog = new CommonDialog(context);
			// Must run before setContentView below, because the platform rejects window feature
			// requests once content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(cancelable);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			// 16 dp in pixels, truncated: at density 2.0 this is 32 px on each side.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			root.setPadding(pad, pad, pad, pad);
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(20);
			root.addView(titleView);
			if (view != null) {
				root.addView(view);
			}
			LinearLayout buttons = new LinearLayout(context);
			// A single button takes precedence: when singleText is set, the positive and negative
			// settings are ignored and the one button reports BUTTON_POSITIVE.
			if (singleText != null) {
				addButton(buttons, dialog, singleText, singleListener, DialogInterface.BUTTON_POSITIVE);
			} else {
				// Negative is added first so it sits to the left of positive.
				addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
				addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			}
			root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(root);
			return dialog;
		}

		private void addButton(LinearLayout buttons, final CommonDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// No text means no button, even if a listener was given.
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is not dismissed here; the listener must do it, and a null
					// listener leaves the button doing nothing.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly among the buttons added.
			buttons.addView(button, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
