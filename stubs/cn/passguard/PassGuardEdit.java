/*
 * REPLACEMENT: PassGuard's secure password edit box (cn.passguard.PassGuardEdit). A plain EditText whose
 * getOutput1() hands back the typed password; no secure keyboard and no encryption.
 */
package cn.passguard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PassGuardEdit extends EditText {

	public PassGuardEdit(Context context) {
		super(context);
	}

	public PassGuardEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The password as typed. */
	public String getOutput1() {
		return getText().toString();
	}
}
