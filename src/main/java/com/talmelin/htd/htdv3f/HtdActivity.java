/*
 * Shows a grid of lessons and opens the chosen one in ImageActivity. The lesson list is read as
 * JSON from private SharedPreferences and sorted by name. Each lesson's thumbnail comes from the
 * asset "000" in its folder: the bytes are passed through Ff.enCrypt with the app key and then
 * rendered as SVG. Tapping a lesson opens an ImgDialog and keeps its Odb in a field. The dialog's
 * go button calls showImg, which launches ImageActivity with a copy of that Odb and shows an
 * interstitial ad if one is loaded. The pending odb and unLock survive recreation through the
 * saved-instance Bundle. onResume calls showImg when unLock is true.
 */
package com.talmelin.htd.htdv3f;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.talmelin.htd.htdv3f.dto.LessObj;
import com.talmelin.htd.htdv3f.dto.Odb;
import com.talmelin.htd.htdv3f.lib.Ff;
import com.talmelin.htd.htdv3f.lib.ImgAdapter;
import com.talmelin.htd.htdv3f.lib.ImgDialog;
import com.talmelin.htd.htdv3f.lib.SpConst;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HtdActivity
		extends AppCompatActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Bundle keys for the state saved in onSaveInstanceState and read back in onCreate.
	 */
	private final String EX_OB_UNLOCK = "ex ob unlock";
	private final String EX_ODB = "ex odb";
	/**
	 * Id of the menu tile that opens link_a_url in a browser.
	 */
	private final int LINK_A = 2;
	private GridView gv;
	private View mContentView;
	/**
	 * Lesson picked in the dialog, held until showImg hands a copy to ImageActivity and clears it.
	 */
	private Odb odb;
	/**
	 * Three states: null means nothing is pending and nothing is saved, and true makes onResume
	 * launch the image screen.
	 */
	private Boolean unLock;

	/**
	 * Tiles backing the grid, where each tile's id equals its position in the name-sorted list.
	 */
	private ArrayList<LessObj> lObj;

	private InterstitialAd mInterstitialAd;
	private ImgDialog imgDialog;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);

		findViewById(R.id.bar_back).setOnClickListener(this);
		findViewById(R.id.bar_menu).setOnClickListener(this);

		gv = findViewById(R.id.grid);
		gv.setOnItemClickListener(this);

		// These preferences store resource ids, not text, so each value read here is resolved
		// through getResources().getString; a missing entry gives id 0, which names no resource.
		sp = getSharedPreferences(SpConst.SP_PRIVATE, MODE_PRIVATE);
		MobileAds.initialize(getApplicationContext(), getResources().getString(sp.getInt(SpConst.SP_AD_KEY, 0)));
		mInterstitialAd = new InterstitialAd(this);
		String adUnitId = getResources().getString(sp.getInt(SpConst.SP_AD_FULL, 0));
		mInterstitialAd.setAdUnitId(adUnitId);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Load the next interstitial.
				log("Close AD");
				// Reloads after each close so the next showImg can find a loaded ad.
				requestNewInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Handle the error
				if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
					log("ERROR_CODE_INTERNAL_ERROR");
				} else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
					log("ERROR_CODE_INVALID_REQUEST");
				} else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
					log("ERROR_CODE_NETWORK_ERROR");
				} else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
					log("ERROR_CODE_NO_FILL");
				} else {
					log("XZ error");
				}
			}
		});

		// Starts the first load now, because showImg only shows the ad once isLoaded is true.
		requestNewInterstitial();

		mContentView = findViewById(R.id.mContentView);
		// Hides the status and navigation bars; onWindowFocusChanged reapplies the same flags when
		// focus returns.
		mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		// init runs before state is restored, so an IOException from an asset skips the restore as
		// well.
		try {
			init();

			if (savedInstanceState != null) {
				// getBoolean yields false when the key is absent, so a restored unLock is never
				// null.
				unLock = savedInstanceState.getBoolean(EX_OB_UNLOCK);
				odb = (Odb) savedInstanceState.getSerializable(EX_ODB);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the emulator as a test device so requests from it get test ads.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();

		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Orders lessons by String.compareTo on name, which is case-sensitive: "Zebra" sorts before
	 * "apple".
	 */
	static Comparator<Odb> odbComparator = new Comparator<Odb>() {
		@Override
		public int compare(Odb p1, Odb p2) {
			return p1.name.compareTo(p2.name);
		}
	};

	/**
	 * Builds the tiles and the grid adapter, and sets the bar title from the app-name id stored in
	 * the preferences.
	 */
	private void init() throws IOException {

		((TextView) findViewById(R.id.bar_title)).setText(sp.getInt(SpConst.SP_APP_NAME, 0));

		Gson gson = new Gson();
		Type listType = new TypeToken<List<Odb>>() {
		}.getType();
		// Requires SP_LIST to hold a JSON array of Odb, because the result is sorted right away.
		String json = sp.getString(SpConst.SP_LIST, null);
		ArrayList<Odb> odbs = gson.fromJson(json, listType);

		// Sorting before the loop makes each tile id equal its sorted position.
		Collections.sort(odbs, odbComparator);

		lObj = new ArrayList<LessObj>();

		AssetManager am = getAssets();
		// The key is the bytes of the string resource whose id is stored under SP_APP_KEY.
		byte[] key = getResources().getString(sp.getInt(SpConst.SP_APP_KEY, 0)).getBytes();

		for (int i = 0; i < odbs.size(); i++) {
			LessObj lo = new LessObj();
			lo.id = i;
			lo.folder = odbs.get(i).folder;
			lo.len = odbs.get(i).len;
			lo.title = odbs.get(i).name;
			lo.lock = false;

			// Reads "<folder>/000" in full, then runs it through Ff.enCrypt with the key to get
			// SVG text; an IOException here ends init and leaves the grid without an adapter.
			byte[] buf = Ff.enCrypt(Ff.getBytes(am.open(odbs.get(i).folder + File.separator + "000")), key);

			// A parse failure leaves this tile's bitmap null, but the tile is still added.
			try {
				SVG svg = SVG.getFromString(new String(buf));
				lo.bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
				Canvas bmcanvas = new Canvas(lo.bitmap);
				svg.renderToCanvas(bmcanvas);
			} catch (SVGParseException e) {
				e.printStackTrace();
			}
			lObj.add(lo);
		}

		gv.setAdapter(new ImgAdapter(this, lObj));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only set values are saved, so a null unLock or odb stays absent from the Bundle.
		if (unLock != null) {
			outState.putBoolean(EX_OB_UNLOCK, unLock);
		}
		if (odb != null) {
			outState.putSerializable(EX_ODB, odb);
		}
		log("onSaveInstanceState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		log("onResume");
		// unLock is a Boolean, so the null check must come before unboxing.
		if (unLock != null && unLock) {
			showImg();
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.bar_back) {
			onBackPressed();
		} else if (viewId == R.id.bar_menu) {
			showBarMenu(view);
		} else if (viewId == R.id.id_go) {
			imgDialog.hide();
			showImg();
		} else if (viewId == R.id.id_unlock) {
			imgDialog.hide();
		}
	}

	/**
	 * Clears unLock and odb before leaving, so returning to onResume does not launch the screen
	 * again. The Odb is copied through its constructor before the field is nulled. The ad is shown
	 * after startActivity.
	 */
	private void showImg() {
		unLock = null;
		Odb o = new Odb(odb);
		odb = null;
		Intent intent = new Intent(this, ImageActivity.class);
		intent.putExtra(SpConst.EX_OBJ, o);
		startActivity(intent);
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		LessObj o = (LessObj) adapterView.getItemAtPosition(position);

		// Lesson tiles open the dialog, while menu tiles act only when their id equals LINK_A;
		// other menu tiles do nothing.
		if (!o.isMenu) {
			imgDialog = new ImgDialog(this, o, this);
			imgDialog.show();
			// The Odb is taken from the dialog's LessObj, so it matches the tile that was shown.
			odb = imgDialog.lessObj.getOdb();
		} else {
			if (o.id == LINK_A) {
				Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_a_url)));
				startBrowse(browse);
			}

		}
	}

	/**
	 * Builds the bar's popup menu with Facebook and FAQ entries.
	 */
	private void showBarMenu(View v) {
		PopupMenu popupMenu = new PopupMenu(this, v);
		popupMenu.inflate(R.menu.bar_menu);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				int itemId = menuItem.getItemId();
				if (itemId == R.id.menu_fb) {
					Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplepage"));
					startBrowse(browse);
				} else if (itemId == R.id.menu_faq) {
					startHelp();
				} else {
					// Returning false leaves unknown items unhandled.
					return false;
				}
				return true;
			}
		});
		// Force the popup menu to show item icons
		try {
			Field field = popupMenu.getClass().getDeclaredField("mPopup");
			field.setAccessible(true);
			Object menuPopupHelper = field.get(popupMenu);
			Class<?> cls = Class.forName("com.android.internal.view.menu.MenuPopupHelper");
			Method method = cls.getDeclaredMethod("setForceShowIcon", boolean.class);
			method.setAccessible(true);
			method.invoke(menuPopupHelper, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		popupMenu.show();
	}

	private void startHelp() {
		Intent help = new Intent(this, HelpActivity.class);
		startActivity(help);
	}

	private void startBrowse(Intent browse) {
		startActivity(browse);
	}

	private void exitApp() {
		finish();
	}

	/**
	 * Back always asks first; the app finishes only through the dialog's single button, and
	 * dismissing the dialog keeps it open.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.txt_exit1));
		builder.setTitle(getString(R.string.txt_exit));
		builder.setNegativeButton(getString(R.string.txt_key_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				exitApp();
			}
		});
		builder.show();
	}

	/**
	 * Sends debug output to logcat under the tag "lol".
	 */
	private void log(String s) {
		Log.d("lol", s);
	}
}
