/*
 * Helpers that put the whole showStr into a TextView with styling on given substrings. The
 * single-term method colors one substring; the array method makes each term bold on one shared
 * builder, appending the text only once so every span lands on the same copy. Both use indexOf, so
 * only the first match of each term is styled, and both return without touching the view when a
 * term is not found.
 */
package com.welraria.zbcloudwrite.util;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class StringUtils {


    public static void stringInterceptionChangeRed(TextView textView,String currentString,String showStr) {
        // Null or blank terms stop here, so a term found at startIndex 0 still gives an endIndex
        // of at least 1.
        if (currentString == null || currentString.trim().length() == 0) {
            return;
        }
        if (!showStr.contains(currentString)) {
            return;
        }
        // For showStr "hello world" and term "world", startIndex is 6 and endIndex 11, so the span
        // covers exactly those five characters.
        int startIndex = showStr.indexOf(currentString);
        int endIndex = startIndex + currentString.length();
        if (endIndex == 0 || startIndex == -1) {
            return;
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(showStr);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#697EFD"));
        spannableString.setSpan(redSpan, startIndex, endIndex, 33);
        textView.setText(spannableString);
    }

    public static void stringInterceptionChangeRed1(TextView textView,String[] currentString,String showStr) {
        if (currentString == null || currentString.length == 0) {
            return;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder();

        for (int i = 0;i< currentString.length;i++) {
            String item = currentString[i];
            // One missing term ends the method before setText, so the view keeps its old text even
            // when earlier terms matched.
            if (!showStr.contains(item)) {
                return;
            }
            int startIndex = showStr.indexOf(item);
            int endIndex = startIndex + item.length();
            // An empty term gives startIndex 0 and endIndex 0 and is skipped; if every term is
            // empty, the builder stays empty and the view gets empty text.
            if (endIndex != 0 && startIndex != -1) {
                // the text is added once; later items only add spans
                if (spannableString.length() == 0) {
                    spannableString.append(showStr);
                }

                ForegroundColorSpan Span = new ForegroundColorSpan(Color.parseColor("#1A1A1A"));
                StyleSpan span = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(span, startIndex, endIndex, 33);
            }
        }


        textView.setText(spannableString);
    }
}
