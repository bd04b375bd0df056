/*
 * Offers a phone-number check and appends per-character input filters to an `EditText`. Each
 * filter drops rejected characters from the inserted text.
 */
package com.welraria.control;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * 输入校验和输入过滤
 */
public class ZBInputUtil {

    /** 中国大陆手机号：11 位数字，1 开头，第二位 3-9 */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isPhoneNumber(String phone) {
        // Null returns false; `matches` needs the whole string to fit, so "+8613800000000" or a
        // trailing space fails.
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** 只允许输入字母、数字（含中文），其他字符（标点、符号、表情、空白）被去掉 */
    public static void setNoSpecialChar(EditText editText) {
        addFilter(editText, new CharFilter() {
            @Override
            boolean allowed(char c) {
                return Character.isLetterOrDigit(c);
            }
        });
    }

    /** 不允许输入空白字符 */
    public static void setNoSpaceChar(EditText editText) {
        addFilter(editText, new CharFilter() {
            @Override
            boolean allowed(char c) {
                // Both checks are needed: `isWhitespace` covers tabs and newlines but not no-break
                // spaces, while `isSpaceChar` covers no-break spaces.
                return !Character.isWhitespace(c) && !Character.isSpaceChar(c);
            }
        });
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] old = editText.getFilters();
        // Appends to the existing filters, so limits set earlier, such as a maximum length, stay
        // in force.
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }

    private abstract static class CharFilter implements InputFilter {
        abstract boolean allowed(char c);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
            // `kept` stays null until the first rejected character, then starts from the accepted
            // prefix; for example, "ab!c" gives "abc" and "abc" gives null.
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (allowed(c)) {
                    if (kept != null) kept.append(c);
                } else if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            }
            // null 表示原样接受
            return kept == null ? null : kept.toString();
        }
    }
}
