/*
 * Builds one shared Gson with five polymorphic factories, for ContentBlock, NewsContentBlock,
 * ContentItem, BaseConfig and FeedItem, and all of them read the subtype label from "et". A value
 * declared as one of these base types is read by looking up its "et" label in that base type's
 * table. This holds for a field, a list element or a top-level fromJson target. A value declared
 * as a concrete class is read reflectively and needs no label. The same label, such as "image",
 * "video" or "audio", can appear under several bases without clashing, because each factory acts
 * only on its own base type. The instance is built once, when the class loads.
 */
package com.torrador.newsapp.utils.gson_utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.settings.BubbleChartSettings;
import com.torrador.newsapp.settings.BarChartSettings;
import com.torrador.newsapp.settings.BaseConfig;
import com.torrador.newsapp.settings.CombinedChartSettings;
import com.torrador.newsapp.settings.LineChartSettings;
import com.torrador.newsapp.settings.HorizontalBarChartSettings;
import com.torrador.newsapp.settings.ScatterChartSettings;
import com.torrador.newsapp.settings.PieChartSettings;
import com.torrador.newsapp.settings.CandleStickChartSettings;
import com.torrador.newsapp.settings.RadarChartSettings;
import com.torrador.newsapp.utils.gson_utils.adapters.PolymorphicTypeAdapterFactory;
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
import com.torrador.newsapp.utils.gson_utils.adapters.media.GalleryItem;
import com.torrador.newsapp.utils.gson_utils.adapters.media.NewsContentBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.media.NewsImageBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.media.NewsTextBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.media.NewsVideoBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.models.AudioItem;
import com.torrador.newsapp.utils.gson_utils.adapters.models.ContentItem;
import com.torrador.newsapp.utils.gson_utils.adapters.models.ImageItem;
import com.torrador.newsapp.utils.gson_utils.adapters.models.VideoItem;

/**
 * The app's one Gson instance: API responses, request bodies, cached files and intent extras all
 * go through it. It reads the polymorphic article blocks by their "et" label, and so the chart
 * settings of a filter-package ticker (InstrumentDetail "tdc"), one label per chart kind that
 * InstrumentViewHolder draws.
 */
public class GsonHelper {

    /** JSON key that names the kind of an article body block, header block, gallery item, feed item or chart. */
    private static final String TYPE_KEY = "et";

    /**
     * Whether a nested object needs "et" depends on how its field is declared. TableCell "ct" is
     * declared as ContentBlock, so its content must carry a label. RichTextBlock "sp", TableBlock
     * "hr" and "rw", and TableRow "cl" are lists of concrete classes, so their entries need none.
     * The labels "span", "row" and "cell" therefore matter only where such an object stands in a
     * ContentBlock position. The ContentItem labels apply inside GalleryItem "its", but not to the
     * "it" objects of the header blocks. Under NewsContentBlock, "audio" yields NewsTextBlock as
     * it stands. A label that no table holds fails the whole parse.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(new PolymorphicTypeAdapterFactory<ContentBlock>(ContentBlock.class, TYPE_KEY)
                    .registerSubtype(LineBreakBlock.class, "br")
                    .registerSubtype(TextNode.class, "text")
                    .registerSubtype(RichTextBlock.class, "rich_text")
                    .registerSubtype(TextSpanItem.class, "span")
                    .registerSubtype(ImageBlock.class, "image")
                    .registerSubtype(VideoBlock.class, "video")
                    .registerSubtype(AttachmentBlock.class, "attachment")
                    .registerSubtype(AudioBlock.class, "audio")
                    .registerSubtype(TableBlock.class, "table")
                    .registerSubtype(TableRow.class, "row")
                    .registerSubtype(TableCell.class, "cell"))
            .registerTypeAdapterFactory(new PolymorphicTypeAdapterFactory<NewsContentBlock>(NewsContentBlock.class, TYPE_KEY)
                    .registerSubtype(NewsTextBlock.class, "audio")
                    .registerSubtype(NewsImageBlock.class, "image")
                    .registerSubtype(NewsVideoBlock.class, "video")
                    .registerSubtype(GalleryItem.class, "gallery"))
            .registerTypeAdapterFactory(new PolymorphicTypeAdapterFactory<ContentItem>(ContentItem.class, TYPE_KEY)
                    .registerSubtype(AudioItem.class, "audio")
                    .registerSubtype(ImageItem.class, "image")
                    .registerSubtype(VideoItem.class, "video"))
            .registerTypeAdapterFactory(new PolymorphicTypeAdapterFactory<BaseConfig>(BaseConfig.class, TYPE_KEY)
                    .registerSubtype(BarChartSettings.class, "bar")
                    .registerSubtype(BubbleChartSettings.class, "bubble")
                    .registerSubtype(CandleStickChartSettings.class, "candle")
                    .registerSubtype(CombinedChartSettings.class, "combined")
                    .registerSubtype(LineChartSettings.class, "line")
                    .registerSubtype(PieChartSettings.class, "pie")
                    .registerSubtype(RadarChartSettings.class, "radar")
                    .registerSubtype(ScatterChartSettings.class, "scatter")
                    .registerSubtype(HorizontalBarChartSettings.class, "horizontal_bar"))
            // A list of feed items (ItemList "nl") marks each news item with "et": "news".
            .registerTypeAdapterFactory(new PolymorphicTypeAdapterFactory<FeedItem>(FeedItem.class, TYPE_KEY)
                    .registerSubtype(Post.class, "news"))
            .create();

    /**
     * Every call returns the same instance, which is fine because a Gson instance can be shared
     * across threads. A Gson built elsewhere would lack these factories and could not create the
     * abstract base types such as ContentBlock or BaseConfig.
     */
    public static Gson getGson() {
        return GSON;
    }

}
