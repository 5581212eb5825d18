package com.talmelin.htd.htdv3f.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelin.htd.htdv3f.R;
import com.talmelin.htd.htdv3f.dto.LessObj;

/**
 * Preview of a lesson: its thumbnail and title, with the buttons id_go and id_unlock, whose clicks
 * go to the listener handed in.
 */
public class ImgDialog extends Dialog {
    public LessObj lessObj;

    public ImgDialog(Context context, LessObj lessObj, View.OnClickListener listener) {
        super(context);
        this.lessObj = lessObj;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.img_dialog);
        ((ImageView) findViewById(R.id.dialog_image)).setImageBitmap(lessObj.bitmap);
        ((TextView) findViewById(R.id.dialog_title)).setText(lessObj.title);
        findViewById(R.id.id_go).setOnClickListener(listener);
        findViewById(R.id.id_unlock).setOnClickListener(listener);
    }
}
