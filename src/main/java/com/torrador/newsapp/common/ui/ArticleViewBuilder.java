/*
 * Turns parsed article content blocks into Android views and formats dates, durations and file
 * sizes for display. The public entry point is createViews, which checks the block's runtime type
 * and hands it to one builder method for text, rich text, a single span, an image, a video, an
 * attachment, audio or a table. createTableView calls createViews again for every cell, so cell
 * content can be any block type, including another table. The date helpers share padWithZero,
 * PersianCalendar and NumberFormatter.localizeDigits, and formatDateTime picks relative or
 * absolute output from a stored preference. Every method is static, no state is shared between
 * calls, and views that inflate layouts or start transitions need an Activity. LayoutVariant maps
 * a stored int to list layouts and icons.
 */
package com.torrador.newsapp.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.AudioPreviewActivity;
import com.torrador.newsapp.activities.ImagePreviewActivity;
import com.torrador.newsapp.activities.VideoPreviewActivity;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableFactory;
import com.torrador.newsapp.common.DrawableUtils;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.PersianCalendar;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.AttachmentBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.AudioBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.ContentBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.ImageBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.LineBreakBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.RichTextBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.TableBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.TableCell;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.TableRow;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.TextNode;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.TextSpanItem;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.VideoBlock;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ir.tapsell.sdk.nativeads.views.RatioImageView;
import ir.tapsell.sdk.nativeads.views.RatioViewStyle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Suppresses lint's warning about hard-coded left and right gravity. Every text view here uses
 * Gravity.RIGHT rather than END, so text stays right-aligned whatever the layout direction.
 */
@SuppressLint("RtlHardcoded")
public class ArticleViewBuilder {
    /**
     * Adds one leading zero only to a one-character string, so "7" becomes "07". Longer strings
     * such as "12" come back unchanged, and so does null. Used for clock fields and for duration
     * parts.
     */
    private static String padWithZero(String value) {
        if (value != null && value.length() == 1) {
            return "0" + value;
        }

        return value;
    }

    /**
     * Builds HH:mm from a Calendar in the device's default time zone, for example 9:05 becomes
     * "09:05". The hour uses HOUR_OF_DAY (0–23), and each field is padded and then passed through
     * localizeDigits on its own.
     */
    public static String formatClock(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        return NumberFormatter.localizeDigits(padWithZero(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)))) + ":" +
                NumberFormatter.localizeDigits(padWithZero(String.valueOf(calendar.get(Calendar.MINUTE))));
    }

    public static String formatDateTime(Context context, long timestamp) {
        // The preference is read on every call, so a changed setting applies to the next string
        // formatted. The setting value 1 gives the relative phrase, and any other value gives the
        // absolute date plus clock.
        int displaySetting = AppPreferences.getInstance().getNewsDateDisplayType(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        String datePart;

        // 1 selects relative ("... ago") dates
        if (displaySetting == 1) {
            datePart = formatRelativeTime(context, calendar);
        } else {
            // Jalali parts of the publish time and of the current time. The length check in the
            // next statement guards only the same-day comparison, not the indexing in the
            // non-today branch.
            int[] jalali = PersianCalendar.toJalaliParts(calendar.getTime());
            int[] today = PersianCalendar.toJalaliParts(Calendar.getInstance().getTime());
            boolean isSameDay = jalali.length == 3 && jalali.length == today.length &&
                    jalali[0] == today[0] && jalali[1] == today[1] && jalali[2] == today[2];
            // On the same calendar day, a fixed word for today is shown. On any other day, the
            // output is part 2, then the month name that monthName gives for part 1, then part 0,
            // each number passed through localizeDigits.
            datePart = isSameDay ?
                    "امروز" :
                    NumberFormatter.localizeDigits(String.valueOf(jalali[2])) + " " + PersianCalendar.monthName(jalali[1]) + " " + NumberFormatter.localizeDigits(String.valueOf(jalali[0]));
            // Both branches then get a fixed separator word and the same padded hour:minute clock
            // that formatClock produces, so even the today label carries a time.
            datePart += " ساعت " + NumberFormatter.localizeDigits(padWithZero(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)))) + ":" +
                    NumberFormatter.localizeDigits(padWithZero(String.valueOf(calendar.get(Calendar.MINUTE))));
        }

        return datePart;
    }

    /**
     * Date-only counterpart of formatDateTime's absolute branch: the same today check and the same
     * part order, but no clock and no preference lookup.
     */
    public static String formatDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int[] jalali = PersianCalendar.toJalaliParts(calendar.getTime());
        int[] today = PersianCalendar.toJalaliParts(Calendar.getInstance().getTime());
        boolean isSameDay = jalali.length == 3 && jalali.length == today.length &&
                jalali[0] == today[0] && jalali[1] == today[1] && jalali[2] == today[2];
        return isSameDay ?
                "امروز" :
                NumberFormatter.localizeDigits(String.valueOf(jalali[2])) + " " + PersianCalendar.monthName(jalali[1]) + " " + NumberFormatter.localizeDigits(String.valueOf(jalali[0]));
    }

    /**
     * Builds a separator drawable in the theme's colorSeparator, sized to one dp on each side.
     */
    public static Drawable createDivider(Context context) {
        ColorDrawable backgroundColor = new ColorDrawable(ColorUtils.getColorFromAttr(context, R.attr.colorSeparator));
        // Converts 1dp to whole pixels, with at least 1. On a screen where 1dp is 0.75px, the cast
        // gives 0 and Math.max raises it to 1.
        int lineThickness = Math.max((int) ViewUtils.dpToPxFloat(context.getResources(), 1.0F), 1);
        // ColorDrawable has no intrinsic size, so these explicit bounds give the drawable its
        // thickness wherever bounds are read from it.
        backgroundColor.setBounds(0, 0, lineThickness, lineThickness);
        return backgroundColor;
    }

    /**
     * Chooses the unit by threshold: bytes below 1024, whole kilobytes below 1024², then megabytes
     * and gigabytes through formatDecimal on a double quotient. For example, 1536 gives 1 KB and
     * 5,242,880 gives formatDecimal(5.0) MB. Zero and negative sizes print as 0 bytes.
     */
    private static String formatFileSize(Context context, long fileSize) {
        if (fileSize <= 0) {
            return NumberFormatter.localizeDigits("0 " + context.getString(R.string.file_size_unit_byte));
        } else if (fileSize < 1024) { //< 1KB
            return NumberFormatter.localizeDigits(fileSize + " " + context.getString(R.string.file_size_unit_byte));
        } else if (fileSize < 1024 * 1024) {    //< 1MB
            // Integer division truncates, so anything from 1024 to 2047 bytes prints as 1 KB.
            return NumberFormatter.localizeDigits(fileSize / 1024 + " " + context.getString(R.string.file_size_unit_kb));
        } else if (fileSize < 1024 * 1024 * 1024) { //< 1GB
            // The divisions cast to double first, so 1.5 MB keeps its fraction for formatDecimal
            // instead of dropping to 1.
            return NumberFormatter.localizeDigits(NumberFormatter.formatDecimal((double) fileSize / (1024 * 1024)) + " " + context.getString(R.string.file_size_unit_mb));
        } else {
            return NumberFormatter.localizeDigits(NumberFormatter.formatDecimal((double) fileSize / (1024 * 1024 * 1024)) + " " + context.getString(R.string.file_size_unit_gb));
        }
    }

    /**
     * Joins prefix, suffix and the formatted date directly in that order, with no separators. Any
     * spacing must already be inside the arguments.
     */
    public static String joinWithDateTime(Context context, long timestamp,
                                          String prefix, String suffix) {
        return prefix + suffix + formatDateTime(context, timestamp);
    }

    /**
     * Relative phrase for the time from the publish moment to now. The difference is split into
     * whole days, hours and minutes, and only the largest non-zero unit is shown.
     */
    private static String formatRelativeTime(Context context, Calendar publishTimeStamp) {
        long timeDiff = Calendar.getInstance().getTimeInMillis() - publishTimeStamp.getTimeInMillis();

        // A difference of zero or less means the publish time is now or ahead of the device clock.
        // Up to 30 seconds ahead still reads as a moment ago. Anything further ahead falls back to
        // the absolute date-and-clock format that formatDateTime uses for the non-relative
        // setting.
        if (timeDiff <= 0) {
            if (timeDiff > -1000 * 30) //Less than 30 seconds in the future
            {
                return "لحظاتی قبل";
            }

            int[] jalali = PersianCalendar.toJalaliParts(publishTimeStamp.getTime());
            int[] today = PersianCalendar.toJalaliParts(Calendar.getInstance().getTime());
            boolean isSameDay = jalali.length == 3 && jalali.length == today.length &&
                    jalali[0] == today[0] && jalali[1] == today[1] && jalali[2] == today[2];
            String datePart = isSameDay ?
                    "امروز" :
                    NumberFormatter.localizeDigits(String.valueOf(jalali[2])) + " " + PersianCalendar.monthName(jalali[1]) + " " + NumberFormatter.localizeDigits(String.valueOf(jalali[0]));
            datePart += " ساعت " + NumberFormatter.localizeDigits(padWithZero(String.valueOf(publishTimeStamp.get(Calendar.HOUR_OF_DAY)))) + ":" +
                    NumberFormatter.localizeDigits(padWithZero(String.valueOf(publishTimeStamp.get(Calendar.MINUTE))));

            return datePart;
        }

        // Fixed unit lengths: a month counts as 30 days and a year as 360, so month and year
        // phrases are approximate. daysInSec, hoursInSec and minutesInSec hold millisecond counts:
        // 86,400,000, 3,600,000 and 60,000.
        final long millisInSec = 1000;
        final long secInMinute = 60;
        final long minInHour = 60;
        final long hourInDay = 24;
        final long dayInMonth = 30;
        final long monthInYear = 12;
        final long daysInSec = millisInSec * secInMinute * minInHour * hourInDay;
        final long hoursInSec = millisInSec * secInMinute * minInHour;
        final long minutesInSec = millisInSec * secInMinute;

        // Takes off whole days, then hours, then minutes from the remainder. For example,
        // 93,900,000 ms gives 1 day with 7,500,000 left, then 2 hours with 300,000 left, then 5
        // minutes, and the output is the one-day phrase.
        long daysSince = timeDiff / (daysInSec);
        timeDiff %= daysInSec;

        long hoursSince = timeDiff / hoursInSec;
        timeDiff %= hoursInSec;

        long minutesSince = timeDiff / minutesInSec;
        timeDiff %= minutesInSec;

        long secSince = timeDiff / millisInSec;
        timeDiff %= millisInSec;

        // Within the first day, under a minute reads as a moment ago, then minutes, then hours.
        // For example, 3h 25m prints as 3 hours ago.
        if (daysSince == 0) {
            if (hoursSince == 0) {
                if (minutesSince == 0) {
                    return "لحظاتی قبل";
                }

                return NumberFormatter.localizeDigits(String.valueOf(minutesSince)) + " دقیقه پیش";
            }

            return NumberFormatter.localizeDigits(String.valueOf(hoursSince)) + " ساعت پیش";
        } else if (daysSince <= dayInMonth - 1) {
            return NumberFormatter.localizeDigits(String.valueOf(daysSince)) + " روز پیش";
        } else if (daysSince < dayInMonth * monthInYear) {
            return NumberFormatter.localizeDigits(String.valueOf(daysSince / dayInMonth)) + " ماه پیش";
        } else if (daysSince < dayInMonth * monthInYear * 2) {
            return "یک سال پیش";
        } else {
            int[] date = PersianCalendar.toJalaliParts(publishTimeStamp.getTime());
            return NumberFormatter.localizeDigits(String.valueOf(date[0])) + "/" +
                    NumberFormatter.localizeDigits(String.valueOf(date[1])) + "/" +
                    NumberFormatter.localizeDigits(String.valueOf(date[2]));
        }
    }


    /**
     * Line-break view: empty text at the line-break text size, so its height is one line at that
     * size and it works as vertical spacing between blocks.
     */
    private static View createBlankTextView(Context context) {
        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.article_body_text_size_line_break));
        textView.setText("");
        textView.setTypeface(TypefaceUtils.getDefaultTypeface(context));
        textView.setGravity(Gravity.RIGHT);

        return textView;
    }

    /**
     * Plain text block: primary theme text color, body text size, default typeface, right gravity.
     * typedValue.data is used directly as the color, so colorTextPrimary has to resolve to a color
     * value.
     */
    private static View createTextView(Context context, TextNode node) {
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorTextPrimary, typedValue, true);
        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.article_body_text_size));
        textView.setText(node.getText());
        textView.setTextColor(typedValue.data);
        textView.setTypeface(TypefaceUtils.getDefaultTypeface(context));
        textView.setGravity(Gravity.RIGHT);

        return textView;
    }

    /**
     * Builds one text view from all spans of a rich-text block, with single spaces between spans.
     * It returns null when the span list is null or empty, and createViews then adds nothing.
     */
    private static View createRichTextView(final Context context, RichTextBlock richTextSpan) {
        if (richTextSpan.getSpans() == null || richTextSpan.getSpans().size() <= 0) {
            return null;
        }

        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorTextPrimary, typedValue, true);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Uses an explicit iterator so that hasNext can decide whether a separating space follows
        // this span.
        for (Iterator<TextSpanItem> iter = richTextSpan.getSpans().iterator(); iter.hasNext(); ) {
            TextSpanItem span = iter.next();
            final String text = span.getText();
            // Starts from the theme color. If parseColor throws, the assignment is skipped and the
            // theme color stays, so a malformed color string only logs a stack trace.
            int themeColor = typedValue.data;
            try {
                if (StringUtils.isNullOrEmpty(span.getColor())) {
                    themeColor = typedValue.data;
                } else {
                    themeColor = ColorUtils.parseColor(span.getColor());
                }
            } catch (Throwable thr) {
                thr.printStackTrace();
            }

            ssb.append(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(themeColor);
            // Every span set in this loop covers only the text just appended, [length −
            // text.length, length). For example, with "ab" plus a space already there (3 chars),
            // appending "cd" makes 5, so "cd" is styled over 3–5 and the space stays unstyled.
            ssb.setSpan(
                    colorSpan,
                    ssb.length() - text.length(), ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A URL makes the span open an ACTION_VIEW intent with the string parsed as given.
            // Taps only reach this ClickableSpan because the view gets LinkMovementMethod further
            // down.
            if (span.getUrl() != null) {
                final String url = span.getUrl();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        context.startActivity(i);
                    }
                };

                ssb.setSpan(clickableSpan, ssb.length() - text.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Exactly one StyleSpan is added when any style is set: bold and italic together give
            // BOLD_ITALIC, otherwise the single flag that is set. Underline is checked separately
            // and can combine with either.
            if (span.isBold() && span.isItalic()) {
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
                ssb.setSpan(
                        styleSpan,
                        ssb.length() - text.length(), ssb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (span.isBold()) {
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                ssb.setSpan(
                        styleSpan,
                        ssb.length() - text.length(), ssb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (span.isItalic()) {
                StyleSpan styleSpan = new StyleSpan(Typeface.ITALIC);
                ssb.setSpan(
                        styleSpan,
                        ssb.length() - text.length(), ssb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (span.isUnderline()) {
                UnderlineSpan underline = new UnderlineSpan();
                ssb.setSpan(
                        underline,
                        ssb.length() - text.length(), ssb.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // No space after the last span, so the list marker spans below end exactly at the last
            // character.
            if (iter.hasNext()) {
                ssb.append(" ");
            }
        }

        // The list marker spans the whole text. A bullet list wins over a number, and the number
        // span is added only when getNumber is non-null. 20 is the bullet gap width in pixels.
        if (richTextSpan.isBulletList()) {

            BulletSpan bulletSpan = new BulletSpan(20, ColorUtils.getColorFromAttr(context, R.attr.colorContentAccent));
            ssb.setSpan(bulletSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (richTextSpan.getNumber() != null) {
            NumberedListSpan listNumberSpan = new NumberedListSpan(20, 15, richTextSpan.getNumber());
            ssb.setSpan(listNumberSpan, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The view's own text color applies wherever no ForegroundColorSpan sits, in practice the
        // separating spaces.
        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.article_body_text_size_rich_text));
        textView.setTextColor(typedValue.data);
        textView.setText(ssb);
        textView.setTypeface(TypefaceUtils.getDefaultTypeface(context));
        // LinkMovementMethod sends touches to ClickableSpans; without it the linked spans would
        // not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setGravity(Gravity.RIGHT);

        return textView;
    }

    /**
     * Builds a view for a standalone TextSpanItem. It applies only the span's color and link, so
     * bold, italic, underline and list settings on the span are not shown, unlike inside a
     * rich-text block.
     */
    private static View createSpanTextView(final Context context, TextSpanItem span) {
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorTextPrimary, typedValue, true);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        final String text = span.getText();
        int themeColor = typedValue.data;
        // Same color fallback as in createRichTextView: a failed parse keeps the theme color.
        try {
            if (StringUtils.isNullOrEmpty(span.getColor())) {
                themeColor = typedValue.data;
            } else {
                themeColor = ColorUtils.parseColor(span.getColor());
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }

        ssb.append(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(themeColor);
        ssb.setSpan(
                colorSpan,
                ssb.length() - text.length(), ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (span.getUrl() != null) {
            final String url = span.getUrl();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                }
            };

            ssb.setSpan(clickableSpan, ssb.length() - text.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.article_body_text_size_rich_text));
        textView.setTextColor(typedValue.data);
        textView.setText(ssb);
        textView.setTypeface(TypefaceUtils.getDefaultTypeface(context));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setGravity(Gravity.RIGHT);

        return textView;
    }

    /**
     * Returns the image view, followed by a centred caption view when the block has a non-empty
     * caption.
     */
    private static List<View> createImageItems(final Activity activity,
                                               ImageBlock imageItem,
                                               Picasso picasso) {
        RatioImageView imageView = new RatioImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Passes the inverse of the block's aspect ratio, so 2.0 becomes 0.5. The division is done
        // in double, so a zero ratio gives Infinity rather than an exception.
        imageView.setAspectRatio(RatioViewStyle.FIXED_WIDTH, (float) (1.0 / imageItem.getAspectRatio()));

        // A non-null link takes over the tap and opens in an external viewer. The in-app preview
        // is wired only when there is no link.
        if (imageItem.getLink() != null) {
            final String link = imageItem.getLink();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    activity.startActivity(i);
                }
            });
        } else {
            // The preview extra carries getUrl() as stored, while the displayed image loads
            // through ApiClient.buildFullUrl, so the preview activity receives the unexpanded
            // value.
            final String imageUrl = imageItem.getUrl();
            // On API 21 and later, the view gets a transition name from a string resource and the
            // preview opens with a shared-element scene transition. Earlier versions start the
            // activity plainly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                final String sharedElementName = activity.getString(R.string.shared_transition_image_name);
                imageView.setTransitionName(sharedElementName);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ImagePreviewActivity.class);
                        intent.putExtra("IMAGE_URL", imageUrl);
                        ActivityOptionsCompat options = ActivityOptionsCompat
                                .makeSceneTransitionAnimation(activity, imageView, sharedElementName);
                        ContextCompat.startActivity(activity, intent, options.toBundle());
                    }
                });
            } else {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ImagePreviewActivity.class);
                        intent.putExtra("IMAGE_URL", imageUrl);
                        activity.startActivity(intent);
                    }
                });
            }
        }

        // Picasso shows the placeholder while loading and the no-image drawable on failure. fit()
        // waits until the view is measured and scales the bitmap to its size, which the
        // ratio-sized view supplies.
        RequestCreator rc = picasso.load(ApiClient.buildFullUrl(imageItem.getUrl()));
        rc.placeholder(R.drawable.ic_image_placeholder);
        rc.error(R.drawable.ic_placeholder_no_image);
        rc.fit();
        rc.into(imageView);

        // Without a caption, the list holds only the image, so callers get one or two views
        // depending on the caption.
        if (StringUtils.isNullOrEmpty(imageItem.getCaption())) {
            return new ArrayList<View>() {{
                add(imageView);
            }};
        }

        Resources.Theme theme = activity.getTheme();
        TypedValue typedValue = new TypedValue();
        // The caption uses the secondary text color, the caption text size and centre gravity,
        // unlike body text, which is right-aligned.
        theme.resolveAttribute(R.attr.colorTextSecondary, typedValue, true);
        AppCompatTextView captionText = new AppCompatTextView(activity);
        TextView textView = captionText;
        captionText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        captionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.article_body_text_size_image_caption));
        captionText.setText(imageItem.getCaption());
        captionText.setTextColor(typedValue.data);
        captionText.setTypeface(TypefaceUtils.getDefaultTypeface(activity));
        captionText.setGravity(Gravity.CENTER);

        return new ArrayList<View>() {{
            add(imageView);
            add(textView);
        }};
    }

    /**
     * Video counterpart of createImageItems, with the same ratio sizing and caption handling. A
     * tap always opens VideoPreviewActivity, with POSTER_URL and VIDEO_URL both expanded through
     * buildFullUrl.
     */
    private static List<View> createVideoItems(final Activity activity,
                                               VideoBlock videoItem,
                                               Picasso picasso) {
        RatioImageView imageView = new RatioImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAspectRatio(RatioViewStyle.FIXED_WIDTH, (float) (1.0 / videoItem.getAspectRatio()));


        // URLs are expanded once while the view is built and captured by the click listener.
        final String videoUrl = ApiClient.buildFullUrl(videoItem.getVideoUrl());
        final String posterUrl = ApiClient.buildFullUrl(videoItem.getPoster());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoPreviewActivity.class);
                intent.putExtra("POSTER_URL", posterUrl);
                intent.putExtra("VIDEO_URL", videoUrl);
                // On API 21 and later, builds a one-element Pair array for
                // makeSceneTransitionAnimation, sharing the poster view under the same transition
                // name the image preview uses.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    final String sharedElementName = activity.getString(R.string.shared_transition_image_name);
                    List<androidx.core.util.Pair<View, String>> pairs = new ArrayList<androidx.core.util.Pair<View, String>>();
                    pairs.add(new androidx.core.util.Pair<View, String>(imageView, sharedElementName));
                    androidx.core.util.Pair[] pairArray = new androidx.core.util.Pair[pairs.size()];
                    pairs.toArray(pairArray);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairArray);
                    ContextCompat.startActivity(activity, intent, options.toBundle());
                } else {
                    activity.startActivity(intent);
                }

            }
        });

        // Displays the poster, or the thumbnail when the poster is null. The POSTER_URL extra is
        // still built from getPoster() alone.
        RequestCreator rc = picasso.load(ApiClient.buildFullUrl(videoItem.getPoster() != null ? videoItem.getPoster() : videoItem.getThumbnail()));
        rc.placeholder(R.drawable.ic_image_placeholder);
        rc.error(R.drawable.ic_placeholder_no_image);
        rc.fit();
        rc.into(imageView);

        if (StringUtils.isNullOrEmpty(videoItem.getCaption())) {
            return new ArrayList<View>() {{
                add(imageView);
            }};
        }

        Resources.Theme theme = activity.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.colorTextSecondary, typedValue, true);
        AppCompatTextView captionText = new AppCompatTextView(activity);
        TextView textView = captionText;
        captionText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        captionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.article_body_text_size_image_caption));
        captionText.setText(videoItem.getCaption());
        captionText.setTextColor(typedValue.data);
        captionText.setTypeface(TypefaceUtils.getDefaultTypeface(activity));
        captionText.setGravity(Gravity.CENTER);

        return new ArrayList<View>() {{
            add(imageView);
            add(textView);
        }};
    }

    /**
     * Inflates attachment_row against parent only for layout params (attachToRoot false), so the
     * caller adds the returned view. The icon comes from iconUrl or falls back to the no-image
     * drawable, and the title falls back to a generic label.
     */
    private static View createAttachmentView(final Activity activity,
                                             AttachmentBlock attachmentItem,
                                             Picasso picasso,
                                             ViewGroup parent) {
        View layout = activity.getLayoutInflater().inflate(R.layout.attachment_row, parent, false);
        ImageView iconView = (ImageView) layout.findViewById(R.id.attachment_icon);
        TextView titleTextView = (TextView) layout.findViewById(R.id.attachment_title);
        TextView detailTextView = (TextView) layout.findViewById(R.id.attachment_info);


        if (!StringUtils.isNullOrEmpty(attachmentItem.getIconUrl())) {
            RequestCreator rc = picasso.load(ApiClient.buildFullUrl(attachmentItem.getIconUrl()));
            rc.placeholder(R.drawable.ic_image_placeholder);
            rc.error(R.drawable.ic_placeholder_no_image);
            rc.fit();
            rc.into(iconView);
        } else {
            iconView.setImageResource(R.drawable.ic_placeholder_no_image);
        }


        Typeface typeface = TypefaceUtils.getDefaultTypeface(activity);
        titleTextView.setTypeface(typeface);
        detailTextView.setTypeface(typeface);

        if (!StringUtils.isNullOrEmpty(attachmentItem.getTitle())) {
            titleTextView.setText(attachmentItem.getTitle());
        } else {
            titleTextView.setText(activity.getString(R.string.attachment));
        }

        // The size label is followed by getSize() as stored; it is not passed through
        // formatFileSize as the audio size is.
        detailTextView.setText(activity.getString(R.string.size) + " " +
                attachmentItem.getSize());

        return layout;
    }

    /**
     * Treats the value as seconds against 60 and 3600. Zero or negative prints as 0 with the
     * seconds unit, below 60 as that count plus the unit, otherwise in clock style. For example,
     * 125 gives "02:05" and 3725 gives "01:02:05".
     */
    private static String formatDuration(Context context, long duration) {
        if (duration <= 0) {
            return NumberFormatter.localizeDigits("0 " + context.getString(R.string.duration_unit_sec));
        } else if (duration < 60) {
            return NumberFormatter.localizeDigits(duration + " " + context.getString(R.string.duration_unit_sec));
        } else {
            // The hour form needs strictly more than 3600, so exactly 3600 takes the minutes
            // branch and prints "60:00".
            if (duration > 3600) {
                long hour = duration / 3600;
                duration -= (hour * 3600);
                long min = duration / 60;
                duration -= (min * 60);
                return NumberFormatter.localizeDigits(padWithZero(String.valueOf(hour)) + ":" +
                        padWithZero(String.valueOf(min)) + ":" +
                        padWithZero(String.valueOf(duration)));
            } else {
                long min = duration / 60;
                duration -= (min * 60);
                return NumberFormatter.localizeDigits(padWithZero(String.valueOf(min)) + ":" +
                        padWithZero(String.valueOf(duration)));
            }
        }
    }

    /**
     * Audio row built on the same attachment_row layout, with a play icon tinted in the accent
     * color. The title falls back to a generic audio label. Only the icon opens
     * AudioPreviewActivity.
     */
    private static View createAudioView(final Activity activity,
                                        AudioBlock audioItem,
                                        Picasso picasso,
                                        ViewGroup parent) {
        View layout = activity.getLayoutInflater().inflate(R.layout.attachment_row, parent, false);
        final ImageView iconView = (ImageView) layout.findViewById(R.id.attachment_icon);
        TextView titleTextView = (TextView) layout.findViewById(R.id.attachment_title);
        TextView detailTextView = (TextView) layout.findViewById(R.id.attachment_info);
        Typeface typeface = TypefaceUtils.getDefaultTypeface(activity);
        titleTextView.setTypeface(typeface);
        detailTextView.setTypeface(typeface);

        iconView.setImageDrawable(DrawableUtils.tintDrawable(activity, R.drawable.ic_play_arrow_black_18dp, R.attr.colorContentAccent));

        if (!StringUtils.isNullOrEmpty(audioItem.getTitle())) {
            titleTextView.setText(audioItem.getTitle());
        } else {
            titleTextView.setText(activity.getString(R.string.audio));
        }

        // Each detail part is added only when positive: the duration label plus formatDuration,
        // then the size label plus formatFileSize. With both zero, the detail line is empty.
        String detailText = "";

        if (audioItem.getDuration() > 0) {
            detailText += activity.getString(R.string.duration);
            detailText += formatDuration(activity, audioItem.getDuration());
        }

        if (audioItem.getSize() > 0) {
            detailText += activity.getString(R.string.audio_size);
            detailText += formatFileSize(activity, audioItem.getSize());
        }

        detailTextView.setText(detailText);

        // Expanded once while the view is built and captured by the listener below.
        final String audioUrl = ApiClient.buildFullUrl(audioItem.getUrl());

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AudioPreviewActivity.class);
                intent.putExtra("AUDIO_URL", audioUrl);
                // On API 21 and later, the icon is the shared element under the audio transition
                // name.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    final String sharedElementName = activity.getString(R.string.shared_transition_audio_name);
                    List<androidx.core.util.Pair<View, String>> pairs = new ArrayList<androidx.core.util.Pair<View, String>>();
                    pairs.add(new androidx.core.util.Pair<View, String>(iconView, sharedElementName));
                    androidx.core.util.Pair[] pairArray = new androidx.core.util.Pair[pairs.size()];
                    pairs.toArray(pairArray);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairArray);
                    ContextCompat.startActivity(activity, intent, options.toBundle());
                } else {
                    activity.startActivity(intent);
                }
            }
        });

        return layout;
    }

    // Returns the first free (0) column of the given row in the occupancy grid
    private static Pair<Integer, Integer> findFreeColumn(ArrayList<ArrayList<Integer>> occupancy,
                                                         int startRow,
                                                         TableCell cell) {
        // Linear scan of one row; for example, [1,1,0,0] gives column 2. A fully occupied row
        // returns row.size(), one past the end. The returned row is always startRow.
        int counter = 0;
        ArrayList<Integer> row = occupancy.get(startRow);
        while (counter < row.size() && row.get(counter) != 0) {
            ++counter;
        }

        return new Pair<Integer, Integer>(startRow, counter);
    }

    /**
     * Lays out header rows, then body rows, in one GridLayout. A parallel occupancy grid records
     * which row and column slots spanning cells already cover, so each new cell is placed at the
     * first free column of its own row. Cell content is built recursively through createViews. The
     * grid is wrapped in a horizontal scroll view.
     */
    private static View createTableView(Activity activity,
                                        TableBlock tableItem,
                                        Picasso picasso,
                                        ViewGroup parent) {

        GridLayout gridLayout = new GridLayout(activity);
        // LinearLayout.VERTICAL has the same value as GridLayout's VERTICAL constant, so this sets
        // the grid's vertical orientation.
        gridLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams gridLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridLayout.setLayoutParams(gridLayoutParam);
        // Total rows counts header and body rows; a null list counts as zero.
        int rowCount = 0;

        if (tableItem.getHeaderRows() != null) {
            rowCount += tableItem.getHeaderRows().size();
        }

        if (tableItem.getBodyRows() != null) {
            rowCount += tableItem.getBodyRows().size();
        }

        // The widest row is found by summing colspans per row. For example, cells with colspans 2,
        // 1 and 1 give 4. This becomes the grid's column count.
        int maxColumnLength = 0;

        if (tableItem.getHeaderRows() != null) {
            for (TableRow row : tableItem.getHeaderRows()) {
                int columnLength = 0;

                if (row.getCells() != null) {
                    for (TableCell cell : row.getCells()) {
                        columnLength += cell.getColspan();
                    }
                }

                if (columnLength > maxColumnLength) {
                    maxColumnLength = columnLength;
                }
            }
        }

        if (tableItem.getBodyRows() != null) {
            for (TableRow row : tableItem.getBodyRows()) {
                int columnLength = 0;

                if (row.getCells() != null) {
                    for (TableCell cell : row.getCells()) {
                        columnLength += cell.getColspan();
                    }
                }

                if (columnLength > maxColumnLength) {
                    maxColumnLength = columnLength;
                }
            }
        }

        // Occupancy grid: 1 marks a slot already covered by a (spanning) cell
        ArrayList<ArrayList<Integer>> occupancy = new ArrayList<ArrayList<Integer>>();

        // Each occupancy row is ten times the widest row's span sum, which leaves room to mark
        // columns pushed right by rowspans from rows above without running past the list.
        for (int i = 0; i < rowCount; i++) {
            ArrayList<Integer> row = new ArrayList<Integer>();

            for (int j = 0; j < maxColumnLength * 10; j++) {
                row.add(0);
            }

            occupancy.add(row);
        }

        gridLayout.setRowCount(rowCount);
        gridLayout.setColumnCount(maxColumnLength);
        // startRow is shared by both loops: body rows continue numbering after the header rows. It
        // moves on once per row, even when the row has no cells.
        int startRow = 0;

        if (tableItem.getHeaderRows() != null) {
            for (TableRow row : tableItem.getHeaderRows()) {
                if (row.getCells() != null) {
                    for (TableCell cell : row.getCells()) {
                        //Find the first free position for the cell
                        Pair<Integer, Integer> offset = findFreeColumn(occupancy, startRow, cell);
                        //Create their views
                        final List<View> views = createViews(activity, cell.getContent(), picasso, gridLayout);
                        // Stays null when the content produces no views; the cell then adds
                        // nothing to the grid but still marks its slots below, leaving an empty
                        // gap.
                        View cellContentView = null;

                        if (views.size() > 0) {
                            // A single view is used directly, with centred text. Several views are
                            // wrapped in a vertical LinearLayout, and each text view inside is
                            // centred.
                            if (views.size() == 1) {
                                cellContentView = views.get(0);
                                if (cellContentView instanceof TextView) {
                                    TextView textView = (TextView) cellContentView;
                                    textView.setGravity(Gravity.CENTER);
                                }
                            } else
                            {
                                LinearLayout cellLayout = new LinearLayout(activity);
                                cellContentView = cellLayout;
                                cellContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                cellLayout.setOrientation(LinearLayout.VERTICAL);
                                for (View view : views) {
                                    if (view instanceof TextView) {
                                        TextView textView = (TextView) view;
                                        textView.setGravity(Gravity.CENTER);
                                    }
                                    cellLayout.addView(view);
                                }
                            }

                            //Place them
                            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                            // Row and column specs start at the found slot and span the cell's
                            // rowspan and colspan. FILL alignment stretches the view and its
                            // border across the whole spanned area.
                            param.rowSpec = GridLayout.spec(offset.first, cell.getRowspan(), GridLayout.FILL);
                            param.columnSpec = GridLayout.spec(offset.second, cell.getColspan(), GridLayout.FILL);
                            param.setGravity(Gravity.FILL);
                            // Replaces whatever layout params the content view had, including the
                            // ViewGroup params set by the builder methods.
                            cellContentView.setLayoutParams(param);
                            // Each cell gets its own outlined border and 2dp padding, so borders
                            // of neighbouring cells sit side by side.
                            cellContentView.setBackground(DrawableFactory.createOutlinedBorder(activity));
                            int padding = ViewUtils.dpToPx(activity.getResources(), 2);
                            cellContentView.setPadding(padding, padding, padding, padding);
                            gridLayout.addView(cellContentView);
                        }

                        // Marks every slot the cell covers so later cells in this row and
                        // following rows skip them. For example, a cell at (0,0) with rowspan 2
                        // marks (0,0) and (1,0), so row 1's first cell lands in column 1. A
                        // rowspan reaching past the last row makes occupancy.get throw, which
                        // createViews catches, leaving out the whole table.
                        for (int i = offset.first; i < offset.first + cell.getRowspan(); i++) {
                            for (int j = offset.second; j < offset.second + cell.getColspan(); j++) {
                                occupancy.get(i).set(j, 1);
                            }
                        }
                    }
                }

                startRow++;
            }
        }

        // Body rows get the same placement as header rows; a null cell list is treated as empty.
        if (tableItem.getBodyRows() != null && tableItem.getBodyRows().size() > 0) {
            for (TableRow row : tableItem.getBodyRows()) {
                for (TableCell cell : row.getCells() != null ? row.getCells() : new ArrayList<TableCell>()) {
                    //Find the first free position for the cell
                    Pair<Integer, Integer> offset = findFreeColumn(occupancy, startRow, cell);
                    //Create their views
                    List<View> views = createViews(activity, cell.getContent(), picasso, gridLayout);
                    View cellContentView = null;

                    if (views.size() > 0) {
                        if (views.size() == 1) {
                            cellContentView = views.get(0);
                            if (cellContentView instanceof TextView) {
                                TextView textView = (TextView) cellContentView;
                                textView.setGravity(Gravity.CENTER);
                            }
                        } else
                        {
                            LinearLayout cellLayout = new LinearLayout(activity);
                            cellContentView = cellLayout;
                            cellContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            cellLayout.setOrientation(LinearLayout.VERTICAL);
                            for (View view : views) {
                                if (view instanceof TextView) {
                                    TextView textView = (TextView) view;
                                    textView.setGravity(Gravity.CENTER);
                                }
                                cellLayout.addView(view);
                            }
                        }

                        //Place them
                        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                        param.rowSpec = GridLayout.spec(offset.first, cell.getRowspan(), GridLayout.FILL);
                        param.columnSpec = GridLayout.spec(offset.second, cell.getColspan(), GridLayout.FILL);
                        param.setGravity(Gravity.FILL);
                        cellContentView.setLayoutParams(param);
                        cellContentView.setBackground(DrawableFactory.createOutlinedBorder(activity));
                        int padding = ViewUtils.dpToPx(activity.getResources(), 2);
                        cellContentView.setPadding(padding, padding, padding, padding);
                        gridLayout.addView(cellContentView);
                    }

                    // Same slot marking as in the header loop, continuing from the row numbers the
                    // headers used.
                    for (int i = offset.first; i < offset.first + cell.getRowspan(); i++) {
                        for (int j = offset.second; j < offset.second + cell.getColspan(); j++) {
                            occupancy.get(i).set(j, 1);
                        }
                    }
                }

                startRow++;
            }
        }

        Resources r = activity.getResources();
        // The horizontal scroll view lets a grid wider than the screen scroll sideways. Vertical
        // padding from container_widget_margin separates the table from neighbouring blocks.
        HorizontalScrollView tableScrollView = new HorizontalScrollView(activity);
        tableScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tableScrollView.addView(gridLayout);
        tableScrollView.setPadding(0, r.getDimensionPixelSize(R.dimen.container_widget_margin), 0, r.getDimensionPixelSize(R.dimen.container_widget_margin));
        return tableScrollView;
    }

    /**
     * Text-only counterpart of createViews. A line break gives "\n", text nodes and single spans
     * give their text, and rich text gives its span texts joined with no separator, whereas the
     * view inserts spaces. Any other block type, including null, gives an empty list instead of
     * throwing.
     */
    public static List<String> extractPlainText(ContentBlock contentBlock) {
        List<String> items = new ArrayList<String>();

        if (contentBlock instanceof LineBreakBlock) {
            items.add("\n");
        } else if (contentBlock instanceof TextNode) {
            TextNode node = (TextNode) contentBlock;
            items.add(node.getText());
        } else if (contentBlock instanceof RichTextBlock) {
            RichTextBlock richTextSpan = (RichTextBlock) contentBlock;
            StringBuilder sb = new StringBuilder();
            for (TextSpanItem span : richTextSpan.getSpans() != null ? richTextSpan.getSpans() : new ArrayList<TextSpanItem>()) {
                sb.append(span.getText());
            }

            items.add(sb.toString());
        } else if (contentBlock instanceof TextSpanItem) {
            TextSpanItem node = (TextSpanItem) contentBlock;
            items.add(node.getText());
        }

        return items;
    }

    /**
     * Dispatches on the block's runtime type and returns zero or more views for the caller to add
     * in order. Table cells call back here for their content, so nesting recurses. parent is only
     * passed on for inflating rows; it is never added to here.
     */
    public static List<View> createViews(Activity activity,
                                         ContentBlock contentBlock,
                                         Picasso picasso,
                                         ViewGroup parent) {
        List<View> items = new ArrayList<View>();

        if (contentBlock instanceof LineBreakBlock) {
            items.add(createBlankTextView(activity));
        } else if (contentBlock instanceof TextNode) {
            items.add(createTextView(activity, (TextNode) contentBlock));
        } else if (contentBlock instanceof RichTextBlock) {
            // A rich-text block with no spans returns null and contributes no view.
            View richTextView = createRichTextView(activity, (RichTextBlock) contentBlock);
            if (richTextView != null) {
                items.add(richTextView);
            }
        } else if (contentBlock instanceof TextSpanItem) {
            items.add(createSpanTextView(activity, (TextSpanItem) contentBlock));
        } else if (contentBlock instanceof ImageBlock) {
            items.addAll(createImageItems(activity, (ImageBlock) contentBlock, picasso));
        } else if (contentBlock instanceof VideoBlock) {
            items.addAll(createVideoItems(activity, (VideoBlock) contentBlock, picasso));
        } else if (contentBlock instanceof AttachmentBlock) {
            AttachmentBlock attachment = (AttachmentBlock) contentBlock;
            // Attachment and audio blocks with a null URL produce no view at all.
            if (attachment.getUrl() != null) {
                items.add(createAttachmentView(activity, (AttachmentBlock) contentBlock, picasso, parent));
            }
        } else if (contentBlock instanceof AudioBlock) {
            AudioBlock audio = (AudioBlock) contentBlock;
            if (audio.getUrl() != null) {
                items.add(createAudioView(activity, (AudioBlock) contentBlock, picasso, parent));
            }
        } else if (contentBlock instanceof TableCell) {
            // Cells and rows are only read inside createTableView; reaching them here on their own
            // throws.
            throw new RuntimeException("Cannot create view for table cell directly, must be inside table row");
        } else if (contentBlock instanceof TableRow) {
            throw new RuntimeException("Cannot create view for table row directly, must be inside table");
        } else if (contentBlock instanceof TableBlock) {
            // Any error while building a table is caught and printed, so the table is left out and
            // the rest of the content still renders.
            try {
                items.add(createTableView(activity, (TableBlock) contentBlock, picasso, parent));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            // Unknown types throw. A null block also lands here, because instanceof is false for
            // null, and the message then ends in "null".
            throw new RuntimeException("Unsupported element type " + contentBlock);
        }

        return items;
    }

    /**
     * Two list presentations keyed by a stored int, 0 for small and 1 for large. Each variant
     * picks its content row layout, native ad template and toggle icon.
     */
    public enum LayoutVariant {
        VIEW_TYPE_SMALL(0),
        VIEW_TYPE_LARGE(1);

        private final int value;

        LayoutVariant(int value) {
            this.value = value;
        }

        /**
         * Maps a stored int back to a variant by scanning values(). Unknown values such as 2 or -1
         * give the default VIEW_TYPE_SMALL.
         */
        public static LayoutVariant from(int value) {
            for (LayoutVariant variant : LayoutVariant.values()) {
                if (variant.value == value) {
                    return variant;
                }
            }

            return getDefault();
        }

        public static LayoutVariant getDefault() {
            return VIEW_TYPE_SMALL;
        }

        /**
         * Toggles between the two variants. Any input that is not SMALL, including null, returns
         * SMALL.
         */
        public static LayoutVariant getNext(LayoutVariant layout) {
            return (layout == VIEW_TYPE_SMALL ? VIEW_TYPE_LARGE : VIEW_TYPE_SMALL);
        }

        /**
         * The same base layout for both variants; only the inner template from getNativeAdTemplate
         * differs.
         */
        public int getNativeAdBaseLayout() {
            return R.layout.native_component_template;
        }

        public int getNativeAdTemplate() {
            // The default branch covers VIEW_TYPE_LARGE, so a variant added later would get the
            // large template unless handled here.
            switch (this) {
                case VIEW_TYPE_SMALL:
                    return R.layout.native_component_small_template;
                default:
                    return R.layout.native_component_large_template;
            }
        }

        public int getTopBannerLayout() {
            return R.layout.block_top_banner;
        }

        /**
         * Small uses the compact row layout and large uses the full content layout. The same
         * default rule applies to any other variant.
         */
        public int getContentLayout() {
            switch (this) {
                case VIEW_TYPE_SMALL:
                    return R.layout.fragment_list_content_row;
                default:
                    return R.layout.fragment_list_content;
            }
        }

        public int getLoadMoreLayout() {
            return R.layout.fragment_list_content_load_more;
        }

        /**
         * Icon shown on the toggle action for the current variant.
         */
        public int getActionButtonResourceIcon() {
            switch (this) {
                case VIEW_TYPE_SMALL:
                    return R.drawable.ic_view_column_black_18dp;
                default:
                    return R.drawable.ic_view_stream_black_18dp;
            }
        }

        /**
         * The int stored in preferences and accepted by from().
         */
        public int getValue() {
            return value;
        }
    }
}
