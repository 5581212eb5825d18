/*
 * Fills the screen with help_layout and adds nothing more; whatever the screen shows comes from
 * that layout.
 */
package com.talmelin.htd.htdv3f;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the help text.
 */
public class HelpActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
	}
}
