/*
 * Checks the finer rules of the article page under Robolectric. It covers the spans and table
 * layout each kind of content block gets, a save and a reaction that survive leaving and reopening
 * the article, and the error shown for a missing article or missing speech. It borrows
 * ArticleTest's static helpers open, push, fromLaunch, shown and next. reopen also reads
 * ArticleTest.home, so it works only after open has run earlier in the same test. Most assertions
 * go through spanned, which fetches a TextView's Spanned text, and span, which requires exactly
 * one span of a given type over a phrase.
 */
package com.torrador.newsapp.article;

import static com.torrador.newsapp.AppHarness.click;
import static com.torrador.newsapp.AppHarness.findText;
import static com.torrador.newsapp.AppHarness.waitFor;
import static com.torrador.newsapp.article.ArticleTest.fromLaunch;
import static com.torrador.newsapp.article.ArticleTest.open;
import static com.torrador.newsapp.article.ArticleTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ui.NumberedListSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The rules the article page rests on: how each kind of block is drawn, a saved article and a
 * reaction kept on the server (and taken back), and the error paths of loading and listening.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleRulesTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh install, so a save or reaction made in one test is not
        // seen by the next.
        AppHarness.freshInstall();
        // Any media the page opens reports a 1000 ms duration and a zero preparation delay,
        // matching ArticleTest's setup.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Goes back to Home and opens the article's row again. */
    static Activity reopen(Activity article, String title) {
        article.onBackPressed();
        // The back press must finish the article so that Home is in front again before its row is
        // tapped.
        assertTrue(article.isFinishing());
        // Taps the row on the Home that the last open() stored, not on a new Home.
        AppHarness.clickText(ArticleTest.home.getWindow().getDecorView(), title);
        // The newly started activity must again be the article page, and the helper waits until
        // its details are visible, as open does.
        return ArticleTest.shown(ArticleTest.next("the article again"));
    }

    static Spanned spanned(View root, String text) {
        // findText matches a phrase inside a longer text (the rich-text test finds a single word
        // in the view it returns), so any distinctive part of the view's text is enough.
        TextView view = (TextView) findText(root, text);
        assertNotNull(text, view);
        // The cast fails if the view holds plain text with no spans.
        return (Spanned) view.getText();
    }

    static <T> T span(Spanned text, String part, Class<T> type) {
        // getSpans returns spans that overlap the range, so a span covering the whole line, such
        // as a BulletSpan, is still found from a single word at its start.
        int start = text.toString().indexOf(part);
        T[] spans = text.getSpans(start, start + part.length(), type);
        // Exactly one span of the type must cover the phrase; zero or several fail, and the
        // message names both the phrase and the span type.
        assertEquals(part + " " + type.getSimpleName(), 1, spans.length);
        return spans[0];
    }

    @Test
    public void drawsEachKindOfBlock() {
        Activity article = open("رشد سود فصلی فولاد مبارکه");
        // Later lookups are limited to the content container.
        View root = article.findViewById(R.id.news_content_container);

        // Rich text: each span keeps its own style and colour.
        Spanned rich = spanned(root, "بیشترین سهم را داشته است");
        // The bold span and the blue colour span sit on one word, and the italic span on another
        // phrase; since span() demands exactly one StyleSpan per phrase, these two styles must not
        // overlap.
        assertEquals(Typeface.BOLD, span(rich, "صادرات", StyleSpan.class).getStyle());
        assertEquals(0xFF1E88E5, span(rich, "صادرات", ForegroundColorSpan.class).getForegroundColor());
        assertEquals(Typeface.ITALIC, span(rich, "بیشترین سهم", StyleSpan.class).getStyle());
        // A bullet item and a numbered item with its link.
        assertNotNull(span(spanned(root, "فروش داخلی ثابت ماند"), "فروش", BulletSpan.class));
        Spanned numbered = spanned(root, "گزارش کامل در کدال");
        assertNotNull(span(numbered, "گزارش", NumberedListSpan.class));
        assertNotNull(span(numbered, "گزارش", UnderlineSpan.class));
        // Calls the link's onClick directly with its view, as a tap would, and then reads the
        // intent it started from the harness.
        span(numbered, "گزارش", ClickableSpan.class).onClick(findText(root, "گزارش کامل در کدال"));
        Intent link = AppHarness.started("the report link");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link leaves the app as an ACTION_VIEW intent carrying the URL.
        assertEquals("https://codal.example/report", link.getDataString());
        // A span on its own, and the attachment and audio rows with their details.
        assertNotNull(span(spanned(root, "بیشتر بخوانید"), "بیشتر", ClickableSpan.class));
        assertNotNull(findText(root, "صورت مالی سه‌ماهه"));
        assertNotNull(findText(root, "مدت: ۰۱:۳۵ حجم: ۷۴۲ کیلوبایت"));

        // The table: the header row first, each cell in its own row and column.
        GridLayout table = (GridLayout) findText(root, "تابستان").getParent();
        // Three rows (the header row plus two data rows) and two columns.
        assertEquals(3, table.getRowCount());
        assertEquals(2, table.getColumnCount());
        View season = findText(table, "فصل"), summer = findText(table, "تابستان");
        View autumn = findText(table, "پاییز"), profit = findText(table, "۳۷٬۲۰۰");
        // Row order is checked by top coordinate: the header cell sits above the first data row,
        // which sits above the second.
        assertTrue(season.getTop() < summer.getTop() && summer.getTop() < autumn.getTop());
        // Equal tops put the profit cell in the same row as its season cell, and equal lefts put
        // both season cells in one column.
        assertEquals(autumn.getTop(), profit.getTop());
        assertEquals(summer.getLeft(), autumn.getLeft());
        // A table cell keeps its own colour span, just as rich text does.
        assertEquals(0xFF2E7D32, span((Spanned) ((TextView) profit).getText(), "۳۷٬۲۰۰",
                ForegroundColorSpan.class).getForegroundColor());
    }

    @Test
    public void aSavedArticleStaysSavedUntilUnsaved() {
        Activity article = open("رشد سود فصلی فولاد مبارکه");
        click(article.findViewById(R.id.favourite_button));
        // Saving shows a dialog with the "added" message.
        AppHarness.dialogWith(article.getString(R.string.added_to_favourites));

        Activity again = reopen(article, "رشد سود فصلی فولاد مبارکه");
        TextView save = again.findViewById(R.id.favourite_textview);
        // After reopening, the label offers removal, so the save was kept rather than held only in
        // the first page.
        assertEquals(again.getString(R.string.remove_from_favourites), save.getText().toString());
        click(again.findViewById(R.id.favourite_button));
        AppHarness.dialogWith(again.getString(R.string.removed_from_favourites));
        // Unsaving changes the label at once, before any reopen.
        assertEquals(again.getString(R.string.add_to_favourites), save.getText().toString());

        // A third visit checks that the unsave was kept as well.
        Activity third = reopen(again, "رشد سود فصلی فولاد مبارکه");
        assertEquals(third.getString(R.string.add_to_favourites),
                ((TextView) third.findViewById(R.id.favourite_textview)).getText().toString());
    }

    @Test
    public void aReactionIsTakenBackOrSwitched() {
        Activity article = open("رشد سود فصلی فولاد مبارکه");
        TextView likes = article.findViewById(R.id.count_like);
        TextView dislikes = article.findViewById(R.id.count_dislike);

        click(article.findViewById(R.id.icon_like));
        // The like count goes from 14 to 15.
        waitFor("liked", () -> likes.getText().toString().equals("۱۵"));
        click(article.findViewById(R.id.icon_like));
        // A second tap on the same reaction takes it back, 15 to 14.
        waitFor("like taken back", () -> likes.getText().toString().equals("۱۴"));

        click(article.findViewById(R.id.icon_dislike));
        // Dislikes go from 2 to 3.
        waitFor("disliked", () -> dislikes.getText().toString().equals("۳"));
        click(article.findViewById(R.id.icon_like));
        // Switching to like moves the reaction in one step: likes 14 to 15 and dislikes 3 back to
        // 2.
        waitFor("switched to like", () -> likes.getText().toString().equals("۱۵")
                && dislikes.getText().toString().equals("۲"));

        Activity again = reopen(article, "رشد سود فصلی فولاد مبارکه");
        // The reopened page shows the switched count, 15.
        assertEquals("۱۵", ((TextView) again.findViewById(R.id.count_like)).getText().toString());
    }

    @Test
    public void anArticleTheServerDoesNotHaveShowsItsError() {
        // The article is reached through a push intent, since Home has no row for an id the server
        // does not have; shown() is not called because the details never become visible.
        Activity article = fromLaunch(push("n-9999", "خبر حذف‌شده"));
        View error = article.findViewById(R.id.errorLayout);
        waitFor("the error", () -> error.getVisibility() == View.VISIBLE);
        // The failure message carries all the text of the error layout, so a wrong message can be
        // read from the report.
        assertTrue(AppHarness.text(error), findText(error, "مورد خواسته‌شده پیدا نشد.") != null);
        // The details view stays INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, article.findViewById(R.id.activity_details).getVisibility());
    }

    @Test
    public void anArticleWithoutSpeechSaysSo() {
        // This article has no speech to play.
        Activity article = open("افت قیمت سهام خودروسازان");
        click(article.findViewById(R.id.speech_button));
        // The dialog is found by its title and must also carry the not-found body text.
        assertNotNull(findText(AppHarness.dialogWith("یافت نشد"), "مورد خواسته‌شده پیدا نشد."));
        // The button still offers listening, since nothing started playing.
        assertEquals(article.getString(R.string.listen_to_news),
                ((TextView) article.findViewById(R.id.speech_textview)).getText().toString());
    }
}
