/*
 * A compound view that inflates a layout holding a label and an edit field, finds both by resource
 * name, and configures them from XML attributes. The custom namespace supplies the drawable, label
 * text, text, hint, right padding and text size, while the Android namespace supplies password and
 * enabled. The remaining methods forward to the edit field. setError also moves focus to the field
 * so the error can show.
 */
package com.sp.util.commonutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ETextView extends LinearLayout {
	private EditText edit;

	private TextView label;

	String namespace = "http://ixdedex.com/u9sdk";
	String androidNamespace = "http://schemas.android.com/apk/res/android";

	public ETextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		// -1 marks an absent drawable reference and is checked before anything is loaded.
		int drawableId = attrs.getAttributeResourceValue(namespace, "drawableLeft", -1);
		String leftText = attrs.getAttributeValue(namespace, "leftText");
		String text = attrs.getAttributeValue(namespace, "text");
		String hintText = attrs.getAttributeValue(namespace, "hint");
		boolean password = attrs.getAttributeBooleanValue(androidNamespace, "password", false);
		boolean enabled = attrs.getAttributeBooleanValue(androidNamespace, "enabled", true);
		if (!enabled) {
			edit.setEnabled(false);
		}

		if (password) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// The padding is read as dp, default 8, and converted to pixels: at density 2.0, 8 dp
		// becomes 16 px.
		int padding = attrs.getAttributeUnsignedIntValue(namespace, "paddingRight", 8);
		float padRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources()
				.getDisplayMetrics());
		edit.setPadding(0, 0, (int) padRight, 0);
		// A resource reference is tried first and a literal number falls to the second branch;
		// with neither, the label keeps its layout size.
		int textsize = attrs.getAttributeResourceValue(namespace, "textSize", -1);
		if (textsize != -1) {
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textsize));
		} else if (attrs.getAttributeIntValue(namespace, "textSize", -1) != -1) {
			// A plain textSize is a whole number of sp, as paddingRight is a whole number of dp.
			label.setTextSize(attrs.getAttributeIntValue(namespace, "textSize", -1));
		}
		if (drawableId != -1) {
			Drawable drawable = getResources().getDrawable(drawableId);
			label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
		if (!TextUtils.isEmpty(leftText)) {
			label.setText(leftText);
		}
		if (!TextUtils.isEmpty(text)) {
			edit.setText(text);
		}
		if (!TextUtils.isEmpty(hintText)) {
			edit.setHint(hintText);
		}
	}

	public ETextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Resource ids are looked up by name at run time through ViewUtil, so the layout and both
		// view ids must exist under these names.
		inflate(context, ViewUtil.getId(context, "u9gc_edit_item_layout", "layout"), this);
		label = (TextView) findViewById(ViewUtil.getId(context, "ylt_tv_item1", "id"));
		edit = (EditText) findViewById(ViewUtil.getId(context, "ylt_tv_item2", "id"));
	}

	public EditText getEdit() {
		return edit;
	}

	public void setText(String str) {
		edit.setText(str);
	}

	public void setHint(String str) {
		edit.setHint(str);
	}

	public Editable getText() {
		return edit.getText();
	}

	public void addTextChangedListener(TextWatcher watcher) {
		edit.addTextChangedListener(watcher);
	}

	public void setError(CharSequence error) {
		// The field is made focusable first so that requestFocus can take effect even if it was
		// not focusable before.
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		edit.setError(error);
	}

	public CharSequence getHint() {
		return edit.getHint();
	}
}
