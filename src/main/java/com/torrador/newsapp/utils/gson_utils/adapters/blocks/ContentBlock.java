package com.torrador.newsapp.utils.gson_utils.adapters.blocks;

/**
 * One block of an article body (Post "pc"). The JSON object names its kind under "et"; GsonHelper
 * maps each label to its subclass: "br" LineBreakBlock, "text" TextNode, "rich_text"
 * RichTextBlock, "span" TextSpanItem, "image" ImageBlock, "video" VideoBlock, "attachment"
 * AttachmentBlock, "audio" AudioBlock, "table" TableBlock, "row" TableRow, "cell" TableCell.
 */
public abstract class ContentBlock {
}
