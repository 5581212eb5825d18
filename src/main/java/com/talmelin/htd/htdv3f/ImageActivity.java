/*
 * Steps through one lesson's pages, numbered 1 to odb.len. It reads the lesson from the launch
 * intent. Each page is the asset named by the zero-padded page number in the lesson folder, such
 * as "<folder>/007". The bytes are passed through Ff.enCrypt with the app key, rendered as SVG
 * onto a 1024x1024 bitmap and shown in a touch-handled ImageView. The left and right buttons move
 * one page, and moving past either end leaves the screen. A banner ad is added to the layout and
 * paused, resumed and destroyed along with the activity.
 */
package com.talmelin.htd.htdv3f;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmelin.htd.htdv3f.dto.Odb;
import com.talmelin.htd.htdv3f.lib.Ff;
import com.talmelin.htd.htdv3f.lib.ImageViewTouch;
import com.talmelin.htd.htdv3f.lib.SpConst;
import com.caverock.androidsvg.SVG;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ImageActivity
        extends AppCompatActivity
        implements View.OnClickListener {
    private ImageView img;
    private ProgressBar pb;
    private AdView mAdView;
    private View mContentView;
    /**
     * Current page, 1-based; it stays 0 until the first showImage succeeds in setting it.
     */
    private int thImgId;
    private Odb odb;

    private SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_layout);

        sp = getSharedPreferences(SpConst.SP_PRIVATE, MODE_PRIVATE);

        findViewById(R.id.bar_back).setOnClickListener(this);
        findViewById(R.id.img_left).setOnClickListener(this);
        findViewById(R.id.img_right).setOnClickListener(this);

        img = findViewById(R.id.img_image);
        img.setOnTouchListener(new ImageViewTouch());

        mContentView = findViewById(R.id.image_act);
        mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        Bundle extras = getIntent().getExtras();

        // Requires the lesson under EX_OBJ in the launch intent; without it this line throws.
        odb = (Odb) extras.getSerializable(SpConst.EX_OBJ);

        ((TextView) findViewById(R.id.bar_title)).setText(odb.name);
        pb = findViewById(R.id.img_pb);
        // With the max set to len, the progress equals the current page number.
        pb.setMax(odb.len);

        mAdView = new AdView(this);

        // The banner unit id is a resource id stored in the preferences, resolved to its string
        // here.
        String adUnitId = getResources().getString(sp.getInt(SpConst.SP_AD_BANNER, 0));
        mAdView.setAdUnitId(adUnitId);
        mAdView.setAdSize(AdSize.BANNER);

        FrameLayout bannerLayout = findViewById(R.id.app_banner);
        bannerLayout.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opening always starts at page 1.
        showImage(1);
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause, and in onDestroy it is destroyed before
        // super.onDestroy.
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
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
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bar_back) {
            onBackPressed();
        } else if (viewId == R.id.img_left) {
            showImage(thImgId - 1);
        } else if (viewId == R.id.img_right) {
            showImage(thImgId + 1);
        }
    }

    /**
     * Page 0 or a page above len goes back and leaves thImgId unchanged. For example, with len 5,
     * pressing right on page 5 asks for page 6 and returns to the previous screen.
     */
    private void showImage(int i) {
        if (i == 0) {
            onBackPressed();
        } else {
            if (i > odb.len) {
                onBackPressed();
            } else {
                // The page number and progress update before loading, so a failed load still
                // counts as the current page while the old bitmap stays on screen.
                thImgId = i;
                pb.setProgress(i);

                AssetManager am = getAssets();
                byte[] key = getResources().getString(sp.getInt(SpConst.SP_APP_KEY, 0), null).getBytes();

                try {
                    // Any failure, such as a missing asset or bad SVG, is only printed.
                    byte[] buf = Ff.enCrypt(Ff.getBytes(am.open(odb.folder + File.separator + zeroPad(i))), key);
                    SVG svg = SVG.getFromString(new String(buf));
                    Bitmap b = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
                    Canvas bmcanvas = new Canvas(b);
                    svg.renderToCanvas(bmcanvas);

                    img.setImageBitmap(b);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Zero-pads the index to three digits for the asset file name
    private String zeroPad(int i) {
        // Numbers of 100 or more are not padded: 7 gives "007", 42 gives "042" and 123 gives
        // "123".
        String padded;
        if (i < 10) {
            padded = "00" + Integer.toString(i);
        } else if (i < 100) {
            padded = "0" + Integer.toString(i);
        } else {
            padded = Integer.toString(i);
        }
        return padded;
    }
}
