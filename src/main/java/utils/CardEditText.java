/*
 * Keeps the text as digits in groups of four: after each edit it removes all spaces, inserts one
 * before every fourth digit, and writes the result back only when it differs.
 */
package utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input for a bank card number: digits are shown in groups of four separated by spaces
 * ("6222 0212 3456 7890"); readers remove the spaces.
 */
public class CardEditText extends EditText {
	private boolean formatting;

	public CardEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rewriting the text below fires afterTextChanged again; this flag ends that
				// nested call at once.
				if (formatting) {
					return;
				}
				String digits = s.toString().replace(" ", "");
				StringBuilder grouped = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					// A space goes before indexes 4, 8, 12 and so on, so typing "62220" becomes
					// "6222 0".
					if (i > 0 && i % 4 == 0) {
						grouped.append(' ');
					}
					grouped.append(digits.charAt(i));
				}
				// Text already grouped is left alone, which ends the loop of edits.
				if (!grouped.toString().equals(s.toString())) {
					formatting = true;
					s.replace(0, s.length(), grouped);
					formatting = false;
					// Puts the cursor at the end, since the rewrite moved its place.
					setSelection(s.length());
				}
			}
		});
	}
}
