/*
 * Base activity that holds the intent-extra key and value marking a launch from a widget, and
 * routes creation through the single-bundle onCreate.
 */
package com.telnerex.magicwidgets.base;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
	
	public static String EXTRA_FROM_KEY = "extra_from";
	public static String FROM_WIDGET_VALUE = "from_widget";

	/**
	 * Final, so subclasses can only customize creation through the single-bundle overload below.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
