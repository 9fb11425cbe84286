package com.torrador.newsapp.utils.gson_utils.adapters.blocks;

/**
 * An empty line between blocks ("et": "br"). It has no fields.
 */
public class LineBreakBlock extends ContentBlock {
}
