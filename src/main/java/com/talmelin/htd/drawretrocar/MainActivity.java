/*
 * Supplies the shared SplashActivity base with this app's string resource ids for its name, key,
 * ad key, banner unit and full-screen ad unit.
 */
package com.talmelin.htd.drawretrocar;

import com.talmelin.htd.htdv3f.SplashActivity;

public class MainActivity extends SplashActivity {

	@Override
	public int getAppName() {
		return R.string.app_name;
	}

	@Override
	public int getAppKey() {
		return R.string.app_key;
	}

	@Override
	public int getADKey() {
		return R.string.ad_key;
	}

	@Override
	public int getADBanner() {
		return R.string.ad_banner;
	}

	@Override
	public int getADFullScreen() {
		return R.string.ad_inter;
	}
}
