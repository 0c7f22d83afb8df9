/*
 * Checked-change listener whose callback ignores every change, so setting it on a button makes
 * checked changes trigger no action.
 */
package com.lanbevia.common.util;

import android.widget.CompoundButton;

public class CompounCheckedNullClickListener implements CompoundButton.OnCheckedChangeListener {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
}
