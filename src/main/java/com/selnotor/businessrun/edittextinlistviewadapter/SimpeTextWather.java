/*
 * Lets a listener supply only afterTextChanged, because the other two TextWatcher callbacks
 * already have empty bodies here.
 */
package com.selnotor.businessrun.edittextinlistviewadapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 简化的文字监听：前两个回调为空，子类只需实现 afterTextChanged。
 */
public abstract class SimpeTextWather implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Redeclared abstract so that a concrete subclass does not compile until it supplies
	 * afterTextChanged.
	 */
	@Override
	public abstract void afterTextChanged(Editable s);
}
