package com.torrador.newsapp.common;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.torrador.newsapp.chart.formatter.CompactNumberFormatter;
import com.torrador.newsapp.chart.formatter.ValueFormatter;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Number text for the Persian screens: Persian digits, grouped thousands, rounding, compact
 * amounts with unit words, and the checks on numeric and phone input.
 */
public class NumberFormatter {

    private static final char PERSIAN_ZERO = '\u06f0';
    private static final char ARABIC_INDIC_ZERO = '\u0660';
    private static final char ARABIC_DECIMAL_SEPARATOR = '\u066b';

    /**
     * Iranian mobile numbers: 9 and nine more digits, after +98, 0098, 98 or 0.
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("(?:\\+98|0098|98|0)?(9\\d{9})");

    /**
     * The chart's compact formatter, with one decimal place and the thousands unit switched on.
     */
    private static final ValueFormatter COMPACT_FORMATTER =
            new Gson().fromJson("{\"dp\":1,\"t\":true}", CompactNumberFormatter.class);

    /**
     * Replaces the Latin digits 0-9 with the Persian digits ۰-۹. Other characters stay as they are,
     * and null stays null.
     */
    public static String localizeDigits(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = (char) (PERSIAN_ZERO + chars[i] - '0');
            }
        }
        return new String(chars);
    }

    /**
     * The reverse of localizeDigits for typed input: Persian and Arabic-Indic digits become 0-9
     * and the Arabic decimal separator becomes '.'.
     */
    public static String normalizeDigits(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= PERSIAN_ZERO && chars[i] <= PERSIAN_ZERO + 9) {
                chars[i] = (char) ('0' + chars[i] - PERSIAN_ZERO);
            } else if (chars[i] >= ARABIC_INDIC_ZERO && chars[i] <= ARABIC_INDIC_ZERO + 9) {
                chars[i] = (char) ('0' + chars[i] - ARABIC_INDIC_ZERO);
            } else if (chars[i] == ARABIC_DECIMAL_SEPARATOR) {
                chars[i] = '.';
            }
        }
        return new String(chars);
    }

    /**
     * Groups thousands with ',' and keeps every fraction digit, so 1234567.5 gives "1,234,567.5".
     * Digits stay Latin.
     */
    public static String formatNumber(double value) {
        return groupedFormat().format(value);
    }

    public static String formatNumber(long value) {
        return groupedFormat().format(value);
    }

    /**
     * Like formatNumber(double), with a '+' before positive values when signed is set.
     */
    public static String formatNumber(double value, boolean signed) {
        String text = formatNumber(value);
        return signed && value > 0 ? "+" + text : text;
    }

    /**
     * Formats with a DecimalFormat pattern (for example "#,### تومان").
     */
    public static String formatNumber(long value, String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * Reformats number text: trailing fraction zeros are dropped ("3.0" gives "3"), thousands are
     * grouped when grouped is set, and positive values get a '+' when signed is set. Text that is
     * not a number is returned unchanged.
     */
    public static String formatNumberText(String text, boolean grouped, boolean signed) {
        BigDecimal number;
        try {
            number = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return text;
        }
        DecimalFormat format = new DecimalFormat(grouped ? "#,##0" : "0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setMaximumFractionDigits(Integer.MAX_VALUE);
        if (signed && number.signum() > 0) {
            format.setPositivePrefix("+");
        }
        return format.format(number);
    }

    /**
     * The grouped number followed by a space and the unit.
     */
    public static String formatWithUnit(long value, String unit) {
        return formatNumber(value) + " " + unit;
    }

    /**
     * At most two fraction digits, without grouping: 1.5 gives "1.5" and 2.0 gives "2".
     */
    public static String formatDecimal(double value) {
        return formatDecimal(value, 2);
    }

    /**
     * Rounds half up to at most the given fraction digits and drops trailing zeros. There is no
     * grouping, so Double.valueOf reads the result back.
     */
    public static String formatDecimal(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * Shortens with the Persian unit words of the chart formatter: 2,500,000 gives "2.5 میلیون"
     * and 12,345 gives "12.3 هزار". Digits stay Latin.
     */
    public static String formatCompact(double value) {
        return COMPACT_FORMATTER.format((float) value).trim();
    }

    /**
     * Rounds half up to the given number of decimal places.
     */
    public static double round(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static String appendSuffix(String text, String suffix) {
        return text + suffix;
    }

    /**
     * Embeds the text right-to-left, so signs and brackets stay with the number in Persian lines.
     */
    public static String wrapRtl(String text) {
        return "\u202b" + text + "\u202c";
    }

    /**
     * The text in the colour given as a hex code; an empty code leaves it uncoloured.
     */
    public static SpannableString formatMarketRank(String text, String colorCode) {
        SpannableString span = new SpannableString(text);
        if (!StringUtils.isNullOrEmpty(colorCode)) {
            span.setSpan(new ForegroundColorSpan(ColorUtils.parseColor(colorCode)), 0, span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Reads a number that may have been typed with Persian digits.
     *
     * @throws NumberFormatException when the text is not a number
     */
    public static double parseDouble(String text) {
        return Double.parseDouble(normalizeDigits(text).trim());
    }

    /**
     * True when the field holds nothing but white space.
     */
    public static boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * True when the field holds a number (see parseDouble).
     */
    public static boolean isValid(EditText editText) {
        try {
            parseDouble(editText.getText().toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Letters, combining marks, spaces and the zero-width non-joiner only.
     */
    public static boolean isValidName(String name) {
        return name.trim().matches("[\\p{L}\\p{M} \\u200c]+");
    }

    /**
     * True for an Iranian mobile number in Latin or Persian digits, such as 09121234567,
     * +989121234567 or 912 123 4567.
     */
    public static boolean isValidPhoneNumber(String text) {
        return MOBILE_NUMBER.matcher(normalizeDigits(text).replaceAll("[\\s-]", "")).matches();
    }

    /**
     * Writes a mobile number in Latin digits as 09XXXXXXXXX, the form that is sent to the server.
     * Text that is not a mobile number is returned unchanged.
     */
    public static String formatPhoneNumber(String text) {
        Matcher matcher = MOBILE_NUMBER.matcher(normalizeDigits(text).replaceAll("[\\s-]", ""));
        return matcher.matches() ? "0" + matcher.group(1) : text;
    }

    /**
     * A (possibly masked) phone number for a Persian sentence: Persian digits, embedded
     * left-to-right so that "0912***4567" is not reordered.
     */
    public static String formatPhone(String phone) {
        return "\u202a" + localizeDigits(phone) + "\u202c";
    }

    private static DecimalFormat groupedFormat() {
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setMaximumFractionDigits(340);
        return format;
    }
}
