/*
 * Splash screen: a subclass supplies five resource ids, which are written with the contents of
 * list.json into the private preferences, and after SPLASH_DELAY the activity starts HtdActivity
 * and finishes itself. Loading the image and reading the list each have their own try block, so a
 * failure in one is only printed and the other step still runs.
 */
package com.talmelin.htd.htdv3f;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelin.htd.htdv3f.lib.Ff;
import com.talmelin.htd.htdv3f.lib.SpConst;
import com.talmelin.htd.htdv3f.lib.Vector2Png;

import java.io.IOException;

/**
 * Splash screen shared by the lesson apps. Stores the app's resource ids and its lesson list in
 * the private preferences, then opens HtdActivity after a short delay.
 */
public abstract class SplashActivity extends AppCompatActivity {
	/**
	 * Delay in milliseconds before HtdActivity opens; the tests get past it by idling the main
	 * looper for three seconds.
	 */
	private static final long SPLASH_DELAY = 2000;

	/**
	 * These getters return resource ids, and the preferences store those int ids, not the text
	 * they point to.
	 */
	public abstract int getAppName();

	public abstract int getAppKey();

	public abstract int getADKey();

	public abstract int getADBanner();

	public abstract int getADFullScreen();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);

		((TextView) findViewById(R.id.splash_title)).setText(getAppName());
		Vector2Png v2p = new Vector2Png(this);
		// Stays null if list.json can't be read, and that null is then passed to putString, which
		// the preferences editor treats as removing the key.
		String list = null;
		try {
			v2p.load("splash.svg");
			((ImageView) findViewById(R.id.splash_image)).setImageBitmap(v2p.getBitmap());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			list = new String(Ff.getBytes(getAssets().open("list.json")));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so the values can be read before the delayed start below.
		getSharedPreferences(SpConst.SP_PRIVATE, MODE_PRIVATE).edit()
				.putInt(SpConst.SP_APP_NAME, getAppName())
				.putInt(SpConst.SP_APP_KEY, getAppKey())
				.putInt(SpConst.SP_AD_KEY, getADKey())
				.putInt(SpConst.SP_AD_BANNER, getADBanner())
				.putInt(SpConst.SP_AD_FULL, getADFullScreen())
				.putString(SpConst.SP_LIST, list)
				.apply();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, HtdActivity.class));
				// finish() takes the splash off the back stack, so Back from the next screen does
				// not return here.
				finish();
			}
		}, SPLASH_DELAY);
	}
}
