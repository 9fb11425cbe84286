/*
 * Builds Android views that present article attachments (audio, image, video and gallery) and
 * wires each one to open a full-screen preview. createItemView picks the audio, image or video
 * builder from the item's runtime type. Each builder inflates its layout without attaching it to
 * the parent and fills in duration and size text or starts a Picasso thumbnail load. It then sets
 * a click listener that starts the matching preview activity with resolved URLs in intent extras,
 * using a shared-element transition on Lollipop and later. The gallery builder is called
 * separately; it drives a ViewPager and keeps a circle indicator in step with the selected page.
 */
package com.torrador.newsapp.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;

import com.torrador.ahoyonboarding.views.CircleIndicatorView;
import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.AudioPreviewActivity;
import com.torrador.newsapp.activities.ImagePreviewActivity;
import com.torrador.newsapp.activities.VideoPreviewActivity;
import com.torrador.newsapp.adapters.gallery.ItemPagerAdapter;
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.image.ImageViewProgressTarget;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.utils.gson_utils.adapters.models.AudioItem;
import com.torrador.newsapp.utils.gson_utils.adapters.models.ContentItem;
import com.torrador.newsapp.utils.gson_utils.adapters.media.GalleryItem;
import com.torrador.newsapp.utils.gson_utils.adapters.models.ImageItem;
import com.torrador.newsapp.utils.gson_utils.adapters.models.VideoItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and keeps no state, so every call builds fresh views that share
 * nothing but the Picasso instance passed in.
 */
public class AttachmentViews
{
/// region Private Methods

    private static String padTwoDigits(String value)
    {
        // Pads only one-character strings, so "7" becomes "07" while "12", "123" and the empty
        // string come back unchanged, and null is returned as null.
        if (value != null && value.length() == 1)
        {
            return "0" + value;
        }
        else
        {
            return value;
        }
    }

/// endregion Private Methods

/// region Public Methods

    /**
     * @param activity an <code>Activity</code> object to load the layout from.
     * @param item the item to present: an <code>AudioItem</code>, <code>ImageItem</code> or
     *             <code>VideoItem</code>; any other type gets an empty <code>FrameLayout</code>.
     * @param parent the view group to use as root for the item view.
     * @return A view instance which presents {@code item}.
     */
    static public View createItemView(Activity activity, ContentItem item, ViewGroup parent)
    {
        // A null item fails every instanceof check and ends in the empty-layout branch, so this
        // method never returns null. The image and video branches share the Picasso.get()
        // singleton.
        View itemView = null;
        if (item instanceof AudioItem)
        {
            itemView = AttachmentViews.createAudioView(activity, parent, (AudioItem) item);
        }
        else if (item instanceof ImageItem)
        {
            itemView = AttachmentViews.createImageView(activity, parent,
                    (ImageItem) item, Picasso.get());
        }
        else if (item instanceof VideoItem)
        {
            itemView = AttachmentViews.createVideoView(activity, parent,
                    (VideoItem) item, Picasso.get());
        }
        else // Unknown or unsupported type.
        {
            // An empty FrameLayout gives callers a real view for types this method does not
            // handle, so they can add it without a null check.
            itemView = new FrameLayout(activity);
        }
        return itemView;
    }

    /**
     * @param activity an <code>Activity</code> object to load the layout from.
     * @param parent the view group to use as root for the audio item view.
     * @param audio the item to create a view for.
     * @return A view instance which presents {@code audio}.
     */
    static public View createAudioView(Activity activity, ViewGroup parent, AudioItem audio)
    {
        // Passing false for attachToRoot lets the parent supply layout params without adding the
        // view; the caller must add the returned view itself.
        View audioView = activity.getLayoutInflater().inflate(
                R.layout.view_attachment_audio, parent, false);

        // Declared final because the anonymous click listener captures it as the shared element
        // for the preview transition.
        final ImageView thumbnail = audioView.findViewById(R.id.icAudioAttachment);
        Typeface typeface = TypefaceUtils.getDefaultTypeface(activity);
        TextView textLength = audioView.findViewById(R.id.tvLength);
        TextView textSize = audioView.findViewById(R.id.tvAudioSize);
        textLength.setTypeface(typeface);
        textSize.setTypeface(typeface);

        long sizeBytes;
        // The placeholder stays when the duration is zero or negative. It also stays when the
        // duration is positive but under one second, because 0.5 truncates to 0 and all three
        // branches below are then false.
        String sLength = "نامشخص";
        if (audio.getDuration() > 0)
        {
            double durationSecs = audio.getDuration();
            // intValue truncates toward zero, so 125.9 seconds counts as 125.
            int totalSecs = Double.valueOf(durationSecs).intValue();

            // Splits whole seconds into hours, minutes and seconds. For example, 3725 gives 1
            // hour, 125 remaining, 2 minutes and 5 seconds, shown as "01:02:05". 125 alone gives
            // "02:05", and 42 gives "42" followed by the seconds unit string.
            int theHours = (totalSecs / 3600);
            int remainingSecs = totalSecs - (theHours * 3600);
            int theMins = remainingSecs / 60;
            int theSecs = remainingSecs - theMins * 60;

            if (theHours > 0)
            {
                sLength = padTwoDigits(String.valueOf(theHours)) +
                        ":" + padTwoDigits(String.valueOf(theMins)) +
                        ":" + padTwoDigits(String.valueOf(theSecs));
            }
            else if (theMins > 0)
            {
                sLength = padTwoDigits(String.valueOf(theMins)) +
                        ":" + padTwoDigits(String.valueOf(theSecs));
            }
            else if (theSecs > 0)
            {
                // Only the seconds-only form carries a unit; the colon forms stand without one.
                sLength = padTwoDigits(String.valueOf(theSecs)) + " " + activity.getString(R.string.text_units_second);
            }
        }
        // localizeDigits runs on the whole length text, placeholder included, so digits follow the
        // app's numeral style.
        textLength.setText(activity.getResources().getString(R.string.audio_duration) + " " + NumberFormatter.localizeDigits(sLength));

        String sSize = activity.getResources().getString(R.string.audio_size) + " ";
        // Picks the largest binary unit the size reaches. 1572864 bytes is at least 1048576, so it
        // shows formatDecimal(1.5) with the megabyte suffix. 2048 shows formatDecimal(2.0) with
        // the kilobyte suffix, and 500 shows the raw count with the byte suffix. Zero or negative
        // sizes fall to a fixed zero-bytes text.
        if (audio.getSize() > 0)
        {
            sizeBytes = audio.getSize();
            // The int product 1048576 is widened to long for the comparison, so it cannot overflow
            // here.
            if (sizeBytes >= 1024 * 1024)
            {
                double sizeInUnit = (double) sizeBytes / (1024.0 * 1024.0);
                sSize += NumberFormatter.formatDecimal(sizeInUnit) + " مگابایت";
            }
            else if (sizeBytes >= 1024)
            {
                double sizeInUnit = (double) sizeBytes / 1024.0;
                sSize += NumberFormatter.formatDecimal(sizeInUnit) + " کیلوبایت";
            }
            else
            {
                sSize += sizeBytes + " بایت";
            }
        }
        else
        {
            sSize += "0 بایت";
        }
        textSize.setText(NumberFormatter.localizeDigits(sSize));

        // The full URL is resolved once, when the view is built, and the listener captures that
        // string instead of re-reading the item on each click.
        final String audioUrl = ApiClient.buildFullUrl(audio.getUrl());
        audioView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, AudioPreviewActivity.class);
                intent.putExtra("AUDIO_URL", audioUrl);
                // Scene transition animations need API 21, so older devices start the preview
                // without a shared-element animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // The thumbnail is paired with this string resource as its shared-element
                    // name; the preview activity has to use the same name for the animation to
                    // connect.
                    String transitionName = activity.getString(R.string.img_preview_transition);

                    List<Pair<View, String>> sharedElements = new ArrayList<>();
                    sharedElements.add(new Pair<View, String>(thumbnail, transitionName));
                    // Copies the list into an array because makeSceneTransitionAnimation takes its
                    // pairs as varargs; creating the generic array from the raw Pair type causes
                    // an unchecked assignment.
                    Pair<View, String>[] sharedElementArray = new Pair[sharedElements.size()];
                    sharedElements.toArray(sharedElementArray);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElementArray);
                    ContextCompat.startActivity(activity, intent, options.toBundle());
                }
                else
                {
                    activity.startActivity(intent);
                }
            }
        });

        return audioView;
    }

    /**
     * @param activity an <code>Activity</code> object to load the layout from.
     * @param parent the view group to use as root for the video item view.
     * @param video the item to create a view for.
     * @param picasso a Picasso image loader to use to display the  thumbnail.
     * @return A view instance which presents {@code video}.
     */
    static public View createVideoView(Activity activity, ViewGroup parent,
                                       VideoItem video, Picasso picasso)
    {
        View videoView = activity.getLayoutInflater().inflate(
                R.layout.view_attachment_video, parent, false);

        TextView textLength = videoView.findViewById(R.id.tvLength);
        // The video layout reuses the tvAudioSize id for its size text, so both layouts are read
        // through the same id.
        TextView textSize = videoView.findViewById(R.id.tvAudioSize);
        Typeface typeface = TypefaceUtils.getDefaultTypeface(activity);
        textLength.setTypeface(typeface);
        textSize.setTypeface(typeface);

        long sizeBytes;
        String sLength = "نامشخص";
        if (video.getDuration() > 0)
        {
            double durationSecs = video.getDuration();
            int totalSecs = Double.valueOf(durationSecs).intValue();

            int theHours = (totalSecs / 3600);
            int remainingSecs = totalSecs - (theHours * 3600);
            int theMins = remainingSecs / 60;
            int theSecs = remainingSecs - theMins * 60;

            if (theHours > 0)
            {
                sLength = padTwoDigits(String.valueOf(theHours)) +
                        ":" + padTwoDigits(String.valueOf(theMins)) +
                        ":" + padTwoDigits(String.valueOf(theSecs));
            }
            else if (theMins > 0)
            {
                sLength = padTwoDigits(String.valueOf(theMins)) +
                        ":" + padTwoDigits(String.valueOf(theSecs));
            }
            else if (theSecs > 0)
            {
                sLength = padTwoDigits(String.valueOf(theSecs)) + " " + activity.getString(R.string.text_units_second);
            }
        }
        textLength.setText(activity.getResources().getString(R.string.video_duration) + " " + NumberFormatter.localizeDigits(sLength));

        String sSize = activity.getResources().getString(R.string.video_size) + " ";
        if (video.getSize() > 0)
        {
            sizeBytes = video.getSize();
            if (sizeBytes >= 1024 * 1024)
            {
                double sizeInUnit = (double) sizeBytes / (1024.0 * 1024.0);
                sSize += NumberFormatter.formatDecimal(sizeInUnit) + " مگابایت";
            }
            else if (sizeBytes >= 1024)
            {
                double sizeInUnit = (double) sizeBytes / 1024.0;
                sSize += NumberFormatter.formatDecimal(sizeInUnit) + " کیلوبایت";
            }
            else
            {
                sSize += sizeBytes + " بایت";
            }
        }
        else
        {
            // Unlike the audio view, an unknown or zero video size shows the placeholder text
            // instead of a zero-bytes value.
            sSize += "نامشخص";
        }
        textSize.setText(NumberFormatter.localizeDigits(sSize));

        final ImageView thumbnail = videoView.findViewById(R.id.imgVideoThumbnail);
        View loadingPanel = videoView.findViewById(R.id.pnlLoading);
        View contentPanel = videoView.findViewById(R.id.pnlContent);
        // The target receives the thumbnail together with the loading and content panels so that
        // the image load can drive what the view shows.
        ImageViewProgressTarget target = new ImageViewProgressTarget(thumbnail, loadingPanel, contentPanel);
        // Picasso holds targets only through weak references, so storing the target as the view's
        // tag keeps it alive for as long as the view exists.
        thumbnail.setTag(target);
        // Falls back to the secondary poster URL when the primary one is null or empty; it does
        // not check whether the fallback is empty.
        String thumbnailUrl = !StringUtils.isNullOrEmpty(video.getPosterUrl()) ? video.getPosterUrl() : video.getFallbackPosterUrl();

        final String videoUrl = ApiClient.buildFullUrl(video.getVideoUrl());
        final String posterUrl = ApiClient.buildFullUrl(thumbnailUrl);
        // noPlaceholder leaves the thumbnail unchanged while loading, and a failed load shows the
        // video placeholder drawable.
        RequestCreator requestCreator = picasso.load(posterUrl);
        requestCreator.noPlaceholder();
        requestCreator.error(R.drawable.img_video_placeholder);
        requestCreator.into(target);

        videoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, VideoPreviewActivity.class);
                // The preview receives the same resolved poster URL that the thumbnail loaded,
                // plus the video URL, both captured when the view was built.
                intent.putExtra("POSTER_URL", posterUrl);
                intent.putExtra("VIDEO_URL", videoUrl);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    String transitionName = activity.getString(R.string.video_preview_transition);

                    List<Pair<View, String>> sharedElements = new ArrayList<>();
                    sharedElements.add(new Pair<View, String>(thumbnail, transitionName));
                    Pair<View, String>[] sharedElementArray = new Pair[sharedElements.size()];
                    sharedElements.toArray(sharedElementArray);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElementArray);
                    ContextCompat.startActivity(activity, intent, options.toBundle());
                }
                else
                {
                    activity.startActivity(intent);
                }
            }
        });

        return videoView;
    }

    /**
     * @param activity an <code>Activity</code> object to load the layout from.
     * @param parent the view group to use as root for the image item view.
     * @param image the item to create a view for.
     * @param picasso a Picasso image loader to use to display the image.
     * @return A view instance which presents {@code image}.
     */
    static public View createImageView(Activity activity, ViewGroup parent,
                                       ImageItem image, Picasso picasso)
    {
        View imageView = activity.getLayoutInflater().inflate(
                R.layout.view_attachment_image, parent, false);

        // The image layout reuses the imgVideoThumbnail id for its thumbnail view, and it is final
        // for the same listener capture as in the video builder.
        final ImageView thumbnail = imageView.findViewById(R.id.imgVideoThumbnail);
        View loadingPanel = imageView.findViewById(R.id.pnlLoading);
        View contentPanel = imageView.findViewById(R.id.pnlContent);
        ImageViewProgressTarget target = new ImageViewProgressTarget(thumbnail, loadingPanel, contentPanel);
        thumbnail.setTag(target);
        String thumbnailUrl = !StringUtils.isNullOrEmpty(image.getUrl()) ? image.getUrl() : image.getFallbackUrl();

        // The address loaded into the thumbnail is the same one passed to the preview as
        // IMAGE_URL, so both show the image from one URL.
        final String imageUrl = ApiClient.buildFullUrl(thumbnailUrl);
        picasso.cancelRequest(target);
        RequestCreator requestCreator = picasso.load(imageUrl);
        requestCreator.noPlaceholder();
        requestCreator.error(R.drawable.img_video_placeholder);
        requestCreator.into(target);

        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity, ImagePreviewActivity.class);
                intent.putExtra("IMAGE_URL", imageUrl);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // The image preview reuses the video transition string and the single-view
                    // overload of makeSceneTransitionAnimation, with no pair array.
                    String transitionName = activity.getString(R.string.video_preview_transition);

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, thumbnail, transitionName);
                    ContextCompat.startActivity(activity, intent, options.toBundle());
                }
                else
                {
                    activity.startActivity(intent);
                }
            }
        });

        return imageView;
    }

    /**
     * Needs an AppCompatActivity, not a plain Activity, because the pager adapter is built on its
     * support fragment manager.
     */
    static public View createGalleryView(AppCompatActivity activity, ViewGroup parent,
                                         GalleryItem gallery)
    {
        View galleryView = activity.getLayoutInflater().inflate(
                R.layout.view_attachment_gallery, parent, false);

        ViewPager galleryPager = galleryView.findViewById(R.id.vpGallery);
        final CircleIndicatorView indicator = galleryView.findViewById(R.id.pageIndicator);
        android.content.res.Resources.Theme theme = activity.getTheme();
        final TypedValue inactiveClr = new TypedValue();
        final TypedValue activeClr = new TypedValue();
        // With resolveRefs false, data holds the attribute's raw value. A theme that points these
        // attributes at color resources would leave resource ids in data, so both attributes must
        // be set to literal colors to act as indicator colors.
        theme.resolveAttribute(R.attr.newsListCommentsColor, inactiveClr, false);
        theme.resolveAttribute(R.attr.baseColor, activeClr, false);
        indicator.setInactiveIndicatorColor(inactiveClr.data);
        indicator.setActiveIndicatorColor(activeClr.data);
        // Only onPageSelected does work, moving the indicator to the newly selected page; scroll
        // progress and state changes are ignored.
        galleryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageSelected(int position)
            {
                indicator.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        ItemPagerAdapter adapter = new ItemPagerAdapter(
                activity.getSupportFragmentManager(), gallery);
        galleryPager.setAdapter(adapter);
        // The indicator count is read once from the adapter after it is attached to the pager, so
        // later changes to the gallery's items do not update the dots.
        indicator.setPageIndicators(adapter.getCount());

        return galleryView;
    }

/// endregion Public Methods
}
