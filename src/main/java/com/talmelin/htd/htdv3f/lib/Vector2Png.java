/*
 * Renders an SVG asset into an ARGB_8888 bitmap: load parses the asset, fills a background, draws
 * the SVG and keeps a copy that getBitmap returns, which is null until load succeeds.
 */
package com.talmelin.htd.htdv3f.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;

public class Vector2Png {

    private Context context;
    private Bitmap bitmap;

    public Vector2Png(Context context) {
        this.context = context;
    }

    /**
     * Sizes round up, so a 100.4 by 50 document yields a 101 by 50 bitmap; a parse or asset
     * failure throws before the field changes, keeping any earlier bitmap.
     */
    public void load(String path) throws SVGParseException, IOException, Exception {
        SVG svg = SVG.getFromAsset(context.getAssets(), path);

        Bitmap nbm;
        Canvas bmcanvas;

        // A width of -1 means the document has no explicit size; fall back to a fixed 512x512 canvas
        if (svg.getDocumentWidth() != -1) {
            nbm = Bitmap.createBitmap((int) Math.ceil(svg.getDocumentWidth()), (int) Math.ceil(svg.getDocumentHeight()),
                    Bitmap.Config.ARGB_8888);
            bmcanvas = new Canvas(nbm);
            // Filling first makes transparent areas of the SVG come out white.
            bmcanvas.drawRGB(255, 255, 255);
            svg.renderToCanvas(bmcanvas);
        } else {
            nbm = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            bmcanvas = new Canvas(nbm);
            bmcanvas.drawRGB(90, 90, 90);
            svg.renderToCanvas(bmcanvas);
        }
        bitmap = Bitmap.createBitmap(nbm);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
