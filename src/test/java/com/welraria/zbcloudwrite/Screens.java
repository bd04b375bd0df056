/*
 * Renders an activity's decor view onto a white 720x1280 bitmap and writes it out as a PNG. When a
 * dialog is showing, a translucent wash is drawn over the screen first, and then the dialog's
 * decor view is drawn centred on top. `texts` walks a view tree depth first and collects the
 * trimmed, non-blank texts of the visible `TextView`s.
 */
package com.welraria.zbcloudwrite;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** What a person sees: a PNG of the screen (activity, with a dialog on top when one shows) and the visible texts. */
public final class Screens {
    private Screens() {
    }

    public static void screenshot(Activity activity, Dialog dialog, File png) throws Exception {
        int w = 720, h = 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(activity.getWindow().getDecorView(), canvas, w, h, false);
        if (dialog != null && dialog.isShowing()) {
            canvas.drawColor(0x80000000);
            draw(dialog.getWindow().getDecorView(), canvas, w, h, true);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View view, Canvas canvas, int w, int h, boolean centred) {
        // The activity is measured at exactly 720x1280; a dialog gets exactly nine tenths of the
        // width (648 px) and at most the full height.
        view.measure(View.MeasureSpec.makeMeasureSpec(centred ? w * 9 / 10 : w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, centred ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Saving and restoring the canvas keeps a dialog's translation from shifting anything
        // drawn later.
        canvas.save();
        // For example, a dialog 648 px wide and 400 px high is shifted 36 px right and 440 px
        // down.
        if (centred) canvas.translate((w - view.getMeasuredWidth()) / 2f, (h - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts made only of blanks are left out, and every kept text is trimmed.
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
