/*
 * Maps the app's chart settings objects onto MPAndroidChart views and builds the chart data they
 * display. Each public apply method first pushes chart-level options down a chain, from
 * type-specific options through applyBarLineConfig or applyLayoutSettings to applyChartBase, which
 * also styles the x axis, legend, description and marker. If a data config is present, it then
 * turns each style's elements into library entries and data sets. Each set is styled through a
 * chain such as field → highlight → header → item base → applyDataSetStyle. The sets are wrapped
 * in chart data, data-level style is applied, and the result goes to setData. Most options are
 * applied only when non-null, while a few always get a theme or numeric fallback.
 */
package com.torrador.newsapp.chart.mapper;

import com.torrador.newsapp.R;
import android.content.Context;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;

import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.chart.enums.AxisSide;
import com.torrador.newsapp.chart.enums.ChartPosition;
import com.torrador.newsapp.chart.enums.DrawOrderType;
import com.torrador.newsapp.chart.enums.HorizontalAlignment;
import com.torrador.newsapp.chart.enums.LegendCorner;
import com.torrador.newsapp.chart.enums.LegendForm;
import com.torrador.newsapp.chart.enums.LineMode;
import com.torrador.newsapp.chart.enums.Orientation;
import com.torrador.newsapp.chart.enums.PaintStyle;
import com.torrador.newsapp.chart.enums.ScatterShape;
import com.torrador.newsapp.chart.enums.TextAlign;
import com.torrador.newsapp.chart.enums.TextDirection;
import com.torrador.newsapp.chart.enums.ValuePosition;
import com.torrador.newsapp.chart.enums.VerticalAlignment;
import com.torrador.newsapp.chart.enums.XAxisPosition;
import com.torrador.newsapp.chart.model.BarLabelStyle;
import com.torrador.newsapp.chart.model.BarStyle;
import com.torrador.newsapp.chart.model.BaseStyle;
import com.torrador.newsapp.chart.model.CardStyle;
import com.torrador.newsapp.chart.model.CellStyle;
import com.torrador.newsapp.chart.model.ChartDataStyle;
import com.torrador.newsapp.chart.model.DetailStyle;
import com.torrador.newsapp.chart.model.FieldStyle;
import com.torrador.newsapp.chart.model.GroupStyle;
import com.torrador.newsapp.chart.model.HeaderStyle;
import com.torrador.newsapp.chart.model.HighlightStyle;
import com.torrador.newsapp.chart.model.ItemBaseStyle;
import com.torrador.newsapp.chart.model.ItemStyle;
import com.torrador.newsapp.chart.model.ListStyle;
import com.torrador.newsapp.chart.model.MarkerGroupStyle;
import com.torrador.newsapp.chart.model.PanelStyle;
import com.torrador.newsapp.chart.model.RowsStyle;
import com.torrador.newsapp.chart.model.SectionStyle;
import com.torrador.newsapp.chart.model.SubGroupStyle;
import com.torrador.newsapp.chart.model.ViewStyle;
import com.torrador.newsapp.chart.model.VisualBaseStyle;
import com.torrador.newsapp.chart.element.BubbleElement;
import com.torrador.newsapp.chart.element.CandleElement;
import com.torrador.newsapp.chart.element.LabelEntry;
import com.torrador.newsapp.chart.element.LineEntry;
import com.torrador.newsapp.chart.element.PointEntry;
import com.torrador.newsapp.chart.element.ScatterEntry;
import com.torrador.newsapp.chart.element.ValueEntry;
import com.torrador.newsapp.chart.dto.AxisRangeStyle;
import com.torrador.newsapp.chart.dto.AxisStyle;
import com.torrador.newsapp.chart.dto.EntryStyle;
import com.torrador.newsapp.chart.dto.LineLabelStyle;
import com.torrador.newsapp.chart.dto.PointLabelStyle;
import com.torrador.newsapp.chart.dto.SeriesStyle;
import com.torrador.newsapp.chart.dto.TextStyle;
import com.torrador.newsapp.chart.dto.ZoomStyle;
import com.torrador.newsapp.chart.data.FormattedValue;
import com.torrador.newsapp.chart.data.LabelledValue;
import com.torrador.newsapp.chart.data.PointValue;
import com.torrador.newsapp.chart.data.ValueBase;
import com.torrador.newsapp.chart.marker.DualValueMarkerView;
import com.torrador.newsapp.chart.marker.ItemMarkerView;
import com.torrador.newsapp.chart.marker.SingleValueMarkerView;
import com.torrador.newsapp.settings.BubbleChartSettings;
import com.torrador.newsapp.settings.BarChartSettings;
import com.torrador.newsapp.settings.BaseConfig;
import com.torrador.newsapp.settings.CombinedChartSettings;
import com.torrador.newsapp.settings.ExtraSettings;
import com.torrador.newsapp.settings.LayoutSettings;
import com.torrador.newsapp.settings.LineChartSettings;
import com.torrador.newsapp.settings.HorizontalBarChartSettings;
import com.torrador.newsapp.settings.ScatterChartSettings;
import com.torrador.newsapp.settings.PieChartSettings;
import com.torrador.newsapp.settings.CandleStickChartSettings;
import com.torrador.newsapp.settings.RadarChartSettings;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.PieRadarChartBase;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.LineRadarDataSet;
import com.github.mikephil.charting.data.LineScatterCandleRadarDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields, so no state is kept between calls; every public apply
 * method works only on the chart and settings object passed to it.
 */
public class ChartOptionsMapper {

    /**
     * This method will return the marker (tooltip view) based the marker options
     */
    private static MarkerView getMarkerView(Context context, ValueBase valueBase) {
        // Logs the options at warning level on every call, including when the result is null.
        AppLogger.logWarning("getMarkerView " + valueBase);
        // The first matching instanceof branch wins, so if one value type extends another, the
        // earlier check decides which marker view is built.
        if (valueBase instanceof LabelledValue) {
            return new SingleValueMarkerView(context, (LabelledValue) valueBase);
        } else if (valueBase instanceof FormattedValue) {
            return new ItemMarkerView(context, (FormattedValue) valueBase);
        } else if (valueBase instanceof PointValue) {
            return new DualValueMarkerView(context, (PointValue) valueBase);
        }
        // Returned for a null value or any ValueBase subtype not listed above; applyChartBase
        // checks for null and then leaves the chart's marker untouched.
        return null;
    }

    /**
     * This method will apply the bar chart options
     */
    private static void applyBarOptions(Context context, BarChart chart, BarChartSettings source) {
        // bar config
        if (source.getDbsEnabled() != null) {
            // Each bar flag is a nullable Boolean and is only pushed when present, so an unset
            // flag keeps whatever the chart already had instead of being forced to false.
            chart.setDrawBarShadow(source.getDbsEnabled());
        }
        if (source.getDvabEnabled() != null) {
            // Controls whether value labels are drawn above the bar end or inside the bar.
            chart.setDrawValueAboveBar(source.getDvabEnabled());
        }
        if (source.getFbEnabled() != null) {
            // With fit bars on, the library widens the x range by half a bar width on each side so
            // the outermost bars are not cut off.
            chart.setFitBars(source.getFbEnabled());
        }
        if (source.getHfbeEnabled() != null) {
            // When enabled, tapping a stacked bar highlights the whole bar instead of only the
            // tapped stack segment.
            chart.setHighlightFullBarEnabled(source.getHfbeEnabled());
        }
        // Runs after the bar-specific flags; it also calls applyChartBase, so this one call brings
        // in the general chart, axis, legend and description settings.
        applyBarLineConfig(context, chart, source);
    }

    /**
     * This method will apply the styling to a text element
     */
    private static void applyTextStyle(Context context, com.github.mikephil.charting.components.ComponentBase target, TextStyle style) {
        // Enabled
        if (style.getEnabled() != null) {
            // This Enabled flag is how a styled axis, legend or description gets switched on or
            // off; null leaves the component's current enabled state as it is.
            target.setEnabled(style.getEnabled());
        }

        // Text format, falling back to a default color resource
        target.setTextColor(style.getTextColor() != null ? ColorUtils.parseColor(style.getTextColor()) : ColorUtils.getColorFromAttr(context, R.attr.colorTextPrimary));
        // Size is optional, unlike the color above and the typeface below, which are always
        // assigned and so replace whatever the component held.
        if (style.getTextSize() != null) {
            target.setTextSize(style.getTextSize());
        }
        // A named font is loaded through TypefaceUtils.FontFile.from; with no font, the default
        // typeface is set, so a style without a font still resets the component's typeface.
        target.setTypeface(style.getTextFont() != null ? TypefaceUtils.loadTypeface(context, TypefaceUtils.FontFile.from(style.getTextFont())) : TypefaceUtils.getDefaultTypeface(context));

        // Position
        if (style.getXOffset() != null) {
            // The offsets are only set when given; otherwise the component keeps the library's
            // default offsets.
            target.setXOffset(style.getXOffset());
        }
        if (style.getYOffset() != null) {
            target.setYOffset(style.getYOffset());
        }
    }

    /**
     * This method will apply the pie chart options
     */
    private static void applyPieOptions(Context context, PieChart chart, PieChartSettings source) {
        // ticker config
        if (source.getTickerText() != null) {
            // The ticker text becomes the text drawn in the pie's center.
            chart.setCenterText(source.getTickerText());
        }
        if (source.getTickerTextColor() != null) {
            // Parsed through ColorUtils.parseColor like every color string in this class.
            chart.setCenterTextColor(ColorUtils.parseColor(source.getTickerTextColor()));
        }
        // Either offset alone triggers the call, and the missing one becomes 0: x = 10 with y
        // unset gives setCenterTextOffset(10, 0).
        if (source.getTickerOffsetX() != null || source.getTickerOffsetY() != null) {
            float tickerOffsetX = source.getTickerOffsetX() != null ? source.getTickerOffsetX() : 0;
            float tickerOffsetY = source.getTickerOffsetY() != null ? source.getTickerOffsetY() : 0;
            chart.setCenterTextOffset(tickerOffsetX, tickerOffsetY);
        }
        if (source.getTickerRowPadding() != null) {
            // The row padding value is passed as the center text radius percent, the share of the
            // hole radius the center text may use.
            chart.setCenterTextRadiusPercent(source.getTickerRowPadding());
        }
        if (source.getTickerSpeed() != null) {
            // tickerSpeed is passed to the scaled setter, while tickerSpacing below goes to the
            // raw-pixel setter; both write the same center text size, so when both are set the
            // pixel value applied second is the one left.
            chart.setCenterTextSize(source.getTickerSpeed());
        }
        if (source.getTickerSpacing() != null) {
            chart.setCenterTextSizePixels(source.getTickerSpacing());
        }
        if (source.getTickerTextFont() != null) {
            // Unlike applyTextStyle, nothing is assigned when no font is named, so the chart keeps
            // its current center typeface.
            chart.setCenterTextTypeface(TypefaceUtils.loadTypeface(context, TypefaceUtils.FontFile.from(source.getTickerTextFont())));
        }
        if (source.getDisplayCurrentTime() != null) {
            // displayCurrentTime switches drawing of the center text on or off.
            chart.setDrawCenterText(source.getDisplayCurrentTime());
        }
        // Entry labels on the slices default to shown when the flag is unset; this is the only pie
        // option here with an explicit fallback.
        chart.setDrawEntryLabels(source.getDisplayEndLabel() != null ? source.getDisplayEndLabel() : true);
        if (source.getDisplayHeader() != null) {
            // displayHeader switches the center hole on or off.
            chart.setDrawHoleEnabled(source.getDisplayHeader());
        }
        if (source.getDisplaySummaryHeader() != null) {
            // displaySummaryHeader decides whether slices are drawn underneath the hole.
            chart.setDrawSlicesUnderHole(source.getDisplaySummaryHeader());
        }
        if (source.getEndLabelColor() != null) {
            // Color, size and font below apply to the entry labels drawn on the slices.
            chart.setEntryLabelColor(ColorUtils.parseColor(source.getEndLabelColor()));
        }
        if (source.getEndLabelTextSize() != null) {
            chart.setEntryLabelTextSize(source.getEndLabelTextSize());
        }
        if (source.getEndLabelTextFont() != null) {
            chart.setEntryLabelTypeface(TypefaceUtils.loadTypeface(context, TypefaceUtils.FontFile.from(source.getEndLabelTextFont())));
        }
        if (source.getHeaderColor() != null) {
            // headerColor fills the center hole.
            chart.setHoleColor(ColorUtils.parseColor(source.getHeaderColor()));
        }
        if (source.getHeaderRatio() != null) {
            // headerRatio is the hole radius as a percent of the pie radius.
            chart.setHoleRadius(source.getHeaderRatio());
        }
        if (source.getMarginAmount() != null) {
            // marginAmount is the total angle the pie spans; the library keeps it between 90 and
            // 360 degrees, 360 being a full circle.
            chart.setMaxAngle(source.getMarginAmount());
        }
        if (source.getTickerCount() != null) {
            // tickerCount is used as the transparent circle's alpha (0 to 255).
            chart.setTransparentCircleAlpha(source.getTickerCount());
        }
        if (source.getTickerColorCode() != null) {
            // The transparent circle is the ring drawn around the hole; its color and radius come
            // from the next two values.
            chart.setTransparentCircleColor(ColorUtils.parseColor(source.getTickerColorCode()));
        }
        if (source.getTickerColor() != null) {
            // tickerColor is passed as the transparent circle radius, a percent of the pie radius.
            chart.setTransparentCircleRadius(source.getTickerColor());
        }
        if (source.getUpdateVisible() != null) {
            // With percent values on, the library shows each slice value as its share of the
            // total.
            chart.setUsePercentValues(source.getUpdateVisible());
        }
        // The layout fields and general chart settings follow the pie-specific ones;
        // PieChartSettings is accepted here as LayoutSettings.
        applyLayoutSettings(context, chart, source);
    }

    /**
     * This method will apply the styling to the chart description
     */
    private static void applyPointLabelStyle(Context context, com.github.mikephil.charting.components.Description target, PointLabelStyle style) {
        // Position
        if (style.getPosition() != null) {
            // The description is moved to this explicit pixel position instead of the library's
            // default bottom-right placement.
            target.setPosition(style.getPosition().getX(), style.getPosition().getY());
        }

        // Text
        if (style.getTextAngle() != null) {
            // TextAlign.from turns the stored textAngle value into the Paint alignment used for
            // the description text.
            target.setTextAlign(TextAlign.from(style.getTextAngle()).getAlign());
        }
        if (style.getText() != null) {
            // Only a non-null text replaces the description; an empty string is still applied.
            target.setText(style.getText());
        }
        // Description is a ComponentBase, so the shared enabled, color, size, font and offset
        // handling runs last with this style as the TextStyle.
        applyTextStyle(context, target, style);
    }

    /**
     * This method will apply the xAxis config
     */
    private static void applyAxisRange(Context context, com.github.mikephil.charting.components.XAxis target, AxisRangeStyle style) {
        // Label Range
        if (style.getLabelRangeAdjust() != null) {
            // labelRangeAdjust is the x-axis label rotation in degrees.
            target.setLabelRotationAngle(style.getLabelRangeAdjust());
        }
        if (style.getAutoFitLabelCount() != null) {
            // autoFitLabelCount keeps the first and last labels from being clipped at the chart
            // edges.
            target.setAvoidFirstLastClipping(style.getAutoFitLabelCount());
        }
        // Position is always set: with no padding value it becomes BOTTOM, replacing the library's
        // own default of TOP; otherwise XAxisPosition.from chooses it.
        target.setPosition(style.getXAxisPadding() != null ? XAxisPosition.from(style.getXAxisPadding()).getPosition() : com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        // General axis styling, text styling and limit lines follow the x-specific options.
        applyAxisStyle(context, target, style);
    }

    /**
     * This method will apply the yAxis config
     */
    private static void applyZoomStyle(Context context, com.github.mikephil.charting.components.YAxis target, ZoomStyle style) {
        // Axis
        if (style.getDrawTopLine() != null) {
            // drawTopLine decides whether the topmost y label entry is drawn.
            target.setDrawTopYLabelEntry(style.getDrawTopLine());
        }
        if (style.getDrawZeroLine() != null) {
            // Draws a separate line at y = 0; its color and width are set further down.
            target.setDrawZeroLine(style.getDrawZeroLine());
        }
        if (style.getInvertValues() != null) {
            // Inverts the axis so larger values are drawn lower.
            target.setInverted(style.getInvertValues());
        }
        if (style.getMaxWidth() != null) {
            // Minimum and maximum widths of the y-axis area are given in dp.
            target.setMaxWidth(style.getMaxWidth());
        }
        if (style.getMinWidth() != null) {
            target.setMinWidth(style.getMinWidth());
        }
        if (style.getLabelPosition() != null) {
            // ChartPosition.from chooses whether labels sit inside or outside the chart area.
            target.setPosition(ChartPosition.from(style.getLabelPosition()).getPosition());
        }

        // Label Range
        if (style.getScrollBase() != null) {
            // scrollBase and scrollTop are extra space below and above the data, as a percent of
            // the axis range.
            target.setSpaceBottom(style.getScrollBase());
        }
        if (style.getScrollTop() != null) {
            target.setSpaceTop(style.getScrollTop());
        }

        // Label Format
        if (style.getZoomLabelColor() != null) {
            // The zoom label color and width style the zero line enabled above.
            target.setZeroLineColor(ColorUtils.parseColor(style.getZoomLabelColor()));
        }
        if (style.getZoomLabelWidth() != null) {
            target.setZeroLineWidth(style.getZoomLabelWidth());
        }
        // The shared axis styling runs after the y-specific options.
        applyAxisStyle(context, target, style);
    }

    /**
     * This method will apply the visible ranges of a horizontal bar chart
     */
    private static void applyHorizontalBarRanges(Context context, HorizontalBarChart target, HorizontalBarChartSettings source) {
        // x-axis
        if (source.getMinXRatio() != null) {
            // The visible x range limits how far the user can zoom in (minimum) and out (maximum),
            // in x-axis units.
            target.setVisibleXRangeMinimum(source.getMinXRatio());
        }
        if (source.getMaxXRatio() != null) {
            target.setVisibleXRangeMaximum(source.getMaxXRatio());
        }

        // y-axis
        if (source.getMinYRatio() != null) {
            // Both y range limits use the axis side from yearAdjust, so the same side governs
            // minimum and maximum.
            target.setVisibleYRangeMinimum(source.getMinYRatio(), AxisSide.from(source.getYearAdjust()).getAxisDependency());
        }
        if (source.getMaxYRatio() != null) {
            target.setVisibleYRangeMaximum(source.getMaxYRatio(), AxisSide.from(source.getYearAdjust()).getAxisDependency());
        }
        // HorizontalBarChartSettings is accepted as BarChartSettings, so the bar flags and the shared
        // bar/line config follow the ranges.
        applyBarOptions(context, target, source);
    }

    /**
     * This method will apply the styling to an axis
     */
    private static void applyAxisStyle(Context context, com.github.mikephil.charting.components.AxisBase target, AxisStyle style) {
        // axis
        if (style.getMax() != null) {
            // A fixed max or min stops the library from computing that bound from the data.
            target.setAxisMaximum(style.getMax());
        }
        if (style.getMin() != null) {
            target.setAxisMinimum(style.getMin());
        }

        // axis config
        target.setAxisLineColor(style.getAxisLabelColor() != null ? ColorUtils.parseColor(style.getAxisLabelColor()) : ColorUtils.getColorFromAttr(context, R.attr.colorTextSecondary));
        // Axis line color is always set just above, falling back to the theme's
        // colorTextSecondary, while width is set only when given.
        if (style.getAxisLineWidth() != null) {
            target.setAxisLineWidth(style.getAxisLineWidth());
        }
        if (style.getAxisLineStyle() != null) {
            // The style builds the dash effect itself; the library draws the axis line dashed with
            // it.
            target.setAxisLineDashedLine(style.getAxisLineStyle().createDashPathEffect());
        }
        if (style.getCenterAxisLabel() != null) {
            // Centers labels between grid lines instead of on them.
            target.setCenterAxisLabels(style.getCenterAxisLabel());
        }
        if (style.getDrawAxisLine() != null) {
            target.setDrawAxisLine(style.getDrawAxisLine());
        }
        if (style.getDrawGridLines() != null) {
            target.setDrawGridLines(style.getDrawGridLines());
        }
        if (style.getDrawLabels() != null) {
            target.setDrawLabels(style.getDrawLabels());
        }
        if (style.getDrawLabelBackground() != null) {
            // drawLabelBackground is passed to the limit-line layering setter: when true, limit
            // lines are drawn behind the data.
            target.setDrawLimitLinesBehindData(style.getDrawLabelBackground());
        }
        if (style.getGranularityEnabled() != null) {
            // The enabled flag is applied first; the granularity value is used only when that flag
            // is true, so a granularity given with the flag unset or false is ignored.
            target.setGranularityEnabled(style.getGranularityEnabled());
            if (style.getGranularityEnabled() && style.getGranularity() != null) {
                target.setGranularity(style.getGranularity());
            }
        }
        // Grid color always gets a value, with the same theme fallback as the axis line.
        target.setGridColor(style.getGridColor() != null ? ColorUtils.parseColor(style.getGridColor()) : ColorUtils.getColorFromAttr(context, R.attr.colorTextSecondary));
        if (style.getGridLineStyle() != null) {
            target.setGridDashedLine(style.getGridLineStyle().createDashPathEffect());
        }
        if (style.getGridLineWidth() != null) {
            target.setGridLineWidth(style.getGridLineWidth());
        }
        if (style.getLabelCount() != null) {
            // The forced flag defaults to false, so a label count alone is treated as an
            // approximate count.
            boolean labelCountForced = style.getLabelCountForced() != null ? style.getLabelCountForced() : false;
            // With forced true, the library draws exactly that many evenly spaced labels; it also
            // keeps the count within its own bounds of 2 to 25.
            target.setLabelCount(style.getLabelCount(), labelCountForced);
        }
        if (style.getScaleMax() != null) {
            // scaleMax and scaleMin add extra space beyond the top and bottom data values, in axis
            // units.
            target.setSpaceMax(style.getScaleMax());
        }
        if (style.getScaleMin() != null) {
            target.setSpaceMin(style.getScaleMin());
        }
        if (style.getTitle() != null) {
            // The title is applied only when non-null.
            target.setTitle(style.getTitle());
        }
        if (style.getValueFormat() != null) {
            // The style creates the formatter that turns axis values into label strings.
            target.setValueFormatter(style.getValueFormat().createFormatter());
        }

        // text config
        applyTextStyle(context, target, style);

        // limit lines
        if (style.getLabelLines() != null && style.getLabelLines().size() > 0) {
            // Each call adds new limit lines without removing the axis's existing ones, so
            // applying a style to the same axis again adds them a second time.
            for (LineLabelStyle label : style.getLabelLines()) {
                // The line is placed at the axis value given by lineIndex.
                com.github.mikephil.charting.components.LimitLine limitLine = new com.github.mikephil.charting.components.LimitLine(label.getLineIndex());

                // text format
                if (!StringUtils.isNullOrEmpty(label.getLabelText())) {
                    // Null and empty label text are both skipped, so the limit line keeps its
                    // empty default label.
                    limitLine.setLabel(label.getLabelText());
                }
                if (label.getLabelPosition() != null) {
                    // LegendCorner.from chooses which corner of the line the label is drawn at.
                    limitLine.setLabelPosition(LegendCorner.from(label.getLabelPosition()).getPosition());
                }
                if (label.getLabelColor() != null) {
                    // labelColor and labelWidth style the line itself, not its label.
                    limitLine.setLineColor(ColorUtils.parseColor(label.getLabelColor()));
                }
                if (label.getLabelWidth() != null) {
                    limitLine.setLineWidth(label.getLabelWidth());
                }
                if (label.getTextScale() != null) {
                    // textScale is passed through PaintStyle.from as the paint style (fill or
                    // stroke) of the label text.
                    limitLine.setTextStyle(PaintStyle.from(label.getTextScale()).getStyle());
                }
                target.addLimitLine(limitLine);
            }
        }
    }

    /**
     * This method will apply the widget settings to the radar chart
     */
    private static void applyRadarChartSettings(Context context, RadarChart target, RadarChartSettings source) {
        // widget config
        if (source.getDisplayWidget() != null) {
            // displayWidget switches drawing of the radar web on or off.
            target.setDrawWeb(source.getDisplayWidget());
        }
        if (source.getSideWidgetLayoutCount() != null) {
            // The library skips this many web lines before drawing the next one; 1 draws every
            // second line.
            target.setSkipWebLineCount(source.getSideWidgetLayoutCount());
        }
        if (source.getWidgetAmount() != null) {
            // Web alpha runs from 0 to 255 and applies to all web lines.
            target.setWebAlpha(source.getWidgetAmount());
        }
        if (source.getWidgetColor() != null) {
            // widgetColor styles the outer spokes, and widgetIconColor styles the inner rings.
            target.setWebColor(ColorUtils.parseColor(source.getWidgetColor()));
        }
        if (source.getWidgetIconColor() != null) {
            target.setWebColorInner(ColorUtils.parseColor(source.getWidgetIconColor()));
        }
        if (source.getWidgetLineWidth() != null) {
            // Outer and inner web line widths are set separately.
            target.setWebLineWidth(source.getWidgetLineWidth());
        }
        if (source.getWidgetLineWidthInner() != null) {
            target.setWebLineWidthInner(source.getWidgetLineWidthInner());
        }
        // Layout and general chart settings come last; RadarChartSettings is accepted as
        // LayoutSettings.
        applyLayoutSettings(context, target, source);
    }

    /**
     * This method will apply the scatter chart options
     */
    private static void applyScatterChartSettings(Context context, ScatterChart target, ScatterChartSettings source) {
        // Scatter charts get only the shared bar/line settings; no scatter-only chart options are
        // mapped.
        applyBarLineConfig(context, target, source);
    }

    /**
     * This method will apply the article settings to a bubble chart
     */
    private static void applyBubbleChartSettings(Context context, BubbleChart target, BubbleChartSettings source) {
        // Bubble charts likewise only get the shared bar/line settings.
        applyBarLineConfig(context, target, source);
    }

    /**
     * This method will apply the video settings to a candle stick chart
     */
    private static void applyCandleStickChartSettings(Context context, CandleStickChart target, CandleStickChartSettings source) {
        // Candle stick charts likewise only get the shared bar/line settings.
        applyBarLineConfig(context, target, source);
    }

    /**
     * This method will apply the combined chart options
     */
    private static void applyCombinedChartSettings(Context context, CombinedChart target, CombinedChartSettings source) {
        // chart config
        if (source.getDbsEnabled() != null) {
            // Draws the grey shadow behind bars in the combined chart's bar layer.
            target.setDrawBarShadow(source.getDbsEnabled());
        }
        // Only a non-empty list replaces the layer order; a null or empty list keeps the library's
        // default order.
        if (source.getDisplayOrder() != null && source.getDisplayOrder().size() > 0) {
            List<CombinedChart.DrawOrder> drawOrderType = new ArrayList<>();
            for (int order : source.getDisplayOrder()) {
                // Each stored int is mapped through DrawOrderType.from, keeping the list order; a
                // list of three codes yields a three-element array.
                drawOrderType.add(DrawOrderType.from(order).getDrawOrder());
            }
            // setDrawOrder takes an array, so the list is copied into one of equal size; layers
            // listed first are drawn first, underneath later ones.
            CombinedChart.DrawOrder[] drawOrder = new CombinedChart.DrawOrder[drawOrderType.size()];
            drawOrderType.toArray(drawOrder);
            target.setDrawOrder(drawOrder);
        }
        if (source.getDvabEnabled() != null) {
            // Value-above-bar and full-bar highlighting apply to the bar layer, as in
            // applyBarOptions.
            target.setDrawValueAboveBar(source.getDvabEnabled());
        }
        if (source.getHfbeEnabled() != null) {
            target.setHighlightFullBarEnabled(source.getHfbeEnabled());
        }
        // The shared bar/line config runs last, after the combined-specific options.
        applyBarLineConfig(context, target, source);
    }

    /**
     * This method will apply the legend styling
     */
    private static void applyLegendStyle(Context context, Legend target, SeriesStyle style) {
        // text format
        applyTextStyle(context, target, style);

        // form format
        if (style.getFormColor() != null) {
            // formColor is passed through LegendForm.from to pick the shape drawn beside each
            // legend label.
            target.setForm(LegendForm.from(style.getFormColor()).getForm());
        }
        if (style.getDirection() != null) {
            // Direction decides whether the form is drawn left or right of the text.
            target.setDirection(TextDirection.from(style.getDirection()).getDirection());
        }
        if (style.getDrawIcons() != null) {
            // drawIcons is passed as draw-inside: when true, the legend is drawn over the chart
            // area instead of beside it.
            target.setDrawInside(style.getDrawIcons());
        }
        if (style.getFormDashEffect() != null) {
            // The dash effect and line width only affect line-shaped forms.
            target.setFormLineDashEffect(style.getFormDashEffect().createDashPathEffect());
        }
        if (style.getFormLineWidth() != null) {
            target.setFormLineWidth(style.getFormLineWidth());
        }
        if (style.getFormSize() != null) {
            // Form size is in dp, and formTextSize below is the space between the form and its
            // text.
            target.setFormSize(style.getFormSize());
        }
        if (style.getFormTextSize() != null) {
            target.setFormToTextSpace(style.getFormTextSize());
        }

        // alignment
        if (style.getHorizontalAlignment() != null) {
            // The alignment enums are mapped through their from methods to the library's legend
            // enums.
            target.setHorizontalAlignment(HorizontalAlignment.from(style.getHorizontalAlignment()).getAlignment());
        }
        if (style.getVerticalAlignment() != null) {
            target.setVerticalAlignment(VerticalAlignment.from(style.getVerticalAlignment()).getAlignment());
        }
        if (style.getOrientation() != null) {
            target.setOrientation(Orientation.from(style.getOrientation()).getOrientation());
        }

        // entry positions
        if (style.getMaxSizePercent() != null) {
            // Limits the legend to this share of the chart's size.
            target.setMaxSizePercent(style.getMaxSizePercent());
        }
        if (style.getStackSpace() != null) {
            // Stack space is the gap between forms that belong to the same stacked entry.
            target.setStackSpace(style.getStackSpace());
        }
        if (style.getWordWrapEnabled() != null) {
            // With word wrap on, a horizontal legend breaks onto more lines instead of
            // overflowing.
            target.setWordWrapEnabled(style.getWordWrapEnabled());
        }
        if (style.getXEntrySpace() != null) {
            // X and Y entry space are the gaps between legend entries horizontally and vertically.
            target.setXEntrySpace(style.getXEntrySpace());
        }
        if (style.getYEntrySpace() != null) {
            target.setYEntrySpace(style.getYEntrySpace());
        }

        // entries
        if (style.getCenterEntries() != null && style.getCenterEntries().size() > 0) {
            // centerEntries are passed to setCustom, which fixes the legend to this list and stops
            // the library from building entries from the data.
            List<com.github.mikephil.charting.components.LegendEntry> legendEntries = new ArrayList<>();
            for (EntryStyle entry : style.getCenterEntries()) {
                legendEntries.add(entry.toLegendEntry());
            }
            target.setCustom(legendEntries);
        }
        // extraEntries are added after the normal entries instead of replacing them.
        if (style.getExtraEntries() != null && style.getExtraEntries().size() > 0) {
            List<com.github.mikephil.charting.components.LegendEntry> legendEntries = new ArrayList<>();
            for (EntryStyle entry : style.getExtraEntries()) {
                legendEntries.add(entry.toLegendEntry());
            }
            target.setExtra(legendEntries);
        }
        // endEntries set the entry array directly; this runs after setCustom, so when both lists
        // are given, the end list is what the entry array holds.
        if (style.getEndEntries() != null && style.getEndEntries().size() > 0) {
            List<com.github.mikephil.charting.components.LegendEntry> legendEntries = new ArrayList<>();
            for (EntryStyle entry : style.getEndEntries()) {
                legendEntries.add(entry.toLegendEntry());
            }
            target.setEntries(legendEntries);
        }
    }

    /**
     * This method will apply the general chart settings
     */
    private static void applyChartBase(Context context, Chart target, BaseConfig source) {
        // chart config
        if (!StringUtils.isNullOrEmpty(source.getSymbolCode())) {
            // Both null and empty color strings are skipped, so the view keeps its background.
            target.setBackgroundColor(ColorUtils.parseColor(source.getSymbolCode()));
        }
        if (source.getTradeEnabled() != null) {
            // With touch disabled, dragging, zooming and tap highlighting all stop responding.
            target.setTouchEnabled(source.getTradeEnabled());
        }
        if (source.getDynamicDepthEnabled() != null) {
            // The coefficient controls how quickly a fling slows down; the library keeps it at 0
            // or above and below 1.
            target.setDragDecelerationEnabled(source.getDynamicDepthEnabled());
        }
        if (source.getDynamicDepthFactor() != null) {
            target.setDragDecelerationFrictionCoef(source.getDynamicDepthFactor());
        }
        if (source.getDarkMode() != null) {
            // darkMode is passed to setDrawMarkers, which decides whether the marker view is shown
            // on highlight.
            target.setDrawMarkers(source.getDarkMode());
        }
        if (source.getElementBottomOffset() != null) {
            // The four extra offsets add space around the chart content, in dp.
            target.setExtraBottomOffset(source.getElementBottomOffset());
        }
        if (source.getElementLeftOffset() != null) {
            target.setExtraLeftOffset(source.getElementLeftOffset());
        }
        if (source.getElementRightOffset() != null) {
            target.setExtraRightOffset(source.getElementRightOffset());
        }
        if (source.getElementTopOffset() != null) {
            target.setExtraTopOffset(source.getElementTopOffset());
        }
        if (source.getHideAds() != null) {
            // hideAds is passed to the hardware acceleration switch, which changes the view's
            // layer type.
            target.setHardwareAccelerationEnabled(source.getHideAds());
        }
        if (source.getHighlightPriceTrend() != null) {
            // highlightPriceTrend decides whether a tap highlights the nearest value.
            target.setHighlightPerTapEnabled(source.getHighlightPriceTrend());
        }
        if (source.getLabelEnabled() != null) {
            // labelEnabled turns the library's own logging on or off.
            target.setLogEnabled(source.getLabelEnabled());
        }
        if (source.getMaxHeightDp() != null) {
            // maxHeightDp is the largest distance, in dp, from a touch point to a value that still
            // counts as a highlight.
            target.setMaxHighlightDistance(source.getMaxHeightDp());
        }
        if (source.getNoDataText() != null) {
            target.setNoDataText(source.getNoDataText());
        }
        // The no-data text and its color are only shown while the chart has no data.
        if (source.getNoDataTextColor() != null) {
            target.setNoDataTextColor(ColorUtils.parseColor(source.getNoDataTextColor()));
        }
        if (source.getNoDataTitle() != null) {
            // noDataTitle is loaded as a font file for the no-data text.
            target.setNoDataTextTypeface(TypefaceUtils.loadTypeface(context, TypefaceUtils.FontFile.from(source.getNoDataTitle())));
        }
        if (source.getUseExtended() != null) {
            // useExtended is passed to setUnbindEnabled.
            target.setUnbindEnabled(source.getUseExtended());
        }

        // marker config
        if (source.getMarkerOptions() != null) {
            // Built from the marker options, which decide which of the three marker views is
            // created.
            MarkerView mv = getMarkerView(context, source.getMarkerOptions());
            // Null means the options were of an unrecognised type, so no marker is set.
            if (mv != null) {
                // The marker needs the chart reference so the library can keep it inside the chart
                // bounds when it is drawn near an edge.
                mv.setChartView(target);
                target.setMarker(mv);
            }
        }

        // x-axis config
        if (source.getExchangeInfo() != null) {
            AxisRangeStyle axisRange = source.getExchangeInfo();
            // The x-axis style runs only when given; every chart type, pie and radar included, has
            // its x axis styled here.
            applyAxisRange(context, target.getXAxis(), axisRange);
        } else {
            // Without an x-axis style, the axis gets setEnabled(false), the same call applyTextStyle makes
            // with the style's Enabled flag.
            target.getXAxis().setEnabled(false);
        }

        // legend config
        if (source.getListingInfo() != null) {
            // The legend styling runs only when a legend style is present.
            applyLegendStyle(context, target.getLegend(), source.getListingInfo());
        } else {
            // The legend gets the same setEnabled(false) call when no legend style is given.
            target.getLegend().setEnabled(false);
        }

        // description options
        if (source.getChartData() != null) {
            // The description style is applied only when chart data is present.
            applyPointLabelStyle(context, target.getDescription(), source.getChartData());
        } else {
            // The description gets the same setEnabled(false) call when no description style is given.
            target.getDescription().setEnabled(false);
        }
    }

    /**
     * This method will apply the bar line chart options
     */
    private static void applyBarLineConfig(Context context, BarLineChartBase target, ExtraSettings source) {
        // General settings, x axis, legend and description are applied before the drag, zoom and
        // y-axis options below.
        applyChartBase(context, target, source);

        // chart config
        if (source.getDataEnabled() != null) {
            // dataEnabled switches dragging; sessionEnabled turns scaling on or off for both axes.
            target.setDragEnabled(source.getDataEnabled());
        }
        if (source.getSessionEnabled() != null) {
            target.setScaleEnabled(source.getSessionEnabled());
        }
        if (source.getSessionExtendedEnabled() != null) {
            // The per-axis scale flags run after setScaleEnabled and override it: session true
            // with sessionYear false leaves only x scaling on.
            target.setScaleXEnabled(source.getSessionExtendedEnabled());
        }
        if (source.getSessionYearEnabled() != null) {
            target.setScaleYEnabled(source.getSessionYearEnabled());
        }
        if (source.getPrePostEnabled() != null) {
            // With pinch zoom on, both axes scale together in one gesture.
            target.setPinchZoom(source.getPrePostEnabled());
        }
        if (source.getTimeZoneEnabled() != null) {
            // timeZoneEnabled switches double-tap zooming.
            target.setDoubleTapToZoomEnabled(source.getTimeZoneEnabled());
        }

        // y-axis left config
        if (source.getLeftRange() != null) {
            ZoomStyle axisLeft = source.getLeftRange();
            // Each y-axis side is styled independently. A missing side gets setEnabled(false), as the
            // x-axis does in applyChartBase.
            applyZoomStyle(context, target.getAxisLeft(), axisLeft);
        } else {
            // setEnabled(false) hides the whole left axis, labels and grid included.
            target.getAxisLeft().setEnabled(false);
        }

        // y-axis right config
        if (source.getRightRange() != null) {
            ZoomStyle axisRight = source.getRightRange();
            // The right axis gets the same y-axis styling, independent of the left.
            applyZoomStyle(context, target.getAxisRight(), axisRight);
        } else {
            target.getAxisRight().setEnabled(false);
        }
    }

    /**
     * This method will apply the item style to a data set
     */
    private static void applyDataSetStyle(Context context, BaseDataSet dataSet, ItemStyle style) {
        // axis dependency and colors
        dataSet.setAxisDependency(style.getAlignDistance() != null ? AxisSide.from(style.getAlignDistance()).getAxisDependency() : AxisSide.LEFT.getAxisDependency());
        // Color is always set, with the theme's colorAccent as fallback; a non-empty colors list
        // below then replaces it.
        dataSet.setColor(style.getColor() != null ? ColorUtils.parseColor(style.getColor()) : ColorUtils.getColorFromAttr(context, R.attr.colorAccent));
        if (style.getColors() != null && style.getColors().size() > 0) {
            List<Integer> colors = new ArrayList<>();
            // Each string is parsed in order; the library cycles through the list, so two colors
            // alternate across entries.
            for (String color : style.getColors()) {
                colors.add(ColorUtils.parseColor(color));
            }
            dataSet.setColors(colors);
        }
        if (style.getDrawIcon() != null) {
            // Shows entry icons only when the flag is present and true.
            dataSet.setDrawIcons(style.getDrawIcon());
        }
        // Values are hidden unless drawValues is true; null counts as false.
        dataSet.setDrawValues(style.getDrawValues() != null ? style.getDrawValues() : false);

        // form config
        if (style.getForm() != null) {
            // Form options style this set's own legend item.
            dataSet.setForm(LegendForm.from(style.getForm()).getForm());
        }
        if (style.getFormDashEffect() != null) {
            dataSet.setFormLineDashEffect(style.getFormDashEffect().createDashPathEffect());
        }
        if (style.getFormLineWidth() != null) {
            dataSet.setFormLineWidth(style.getFormLineWidth());
        }
        if (style.getFormSize() != null) {
            dataSet.setFormSize(style.getFormSize());
        }

        // highlighting config
        dataSet.setHighlightEnabled(style.getHighlightEnabled() != null ? style.getHighlightEnabled() : false);

        // icon config
        if (style.getIconAlignment() != null) {
            // The icon offset is wrapped in a new MPPointF built from the alignment's x and y.
            dataSet.setIconsOffset(new com.github.mikephil.charting.utils.MPPointF(style.getIconAlignment().getX(), style.getIconAlignment().getY()));
        }

        // label config
        if (style.getLabel() != null) {
            // Replaces the label given to the data set's constructor.
            dataSet.setLabel(style.getLabel());
        }
        if (style.getValueFormat() != null) {
            // A formatter from the style turns each value into the text drawn for it.
            dataSet.setValueFormatter(style.getValueFormat().createFormatter());
        }

        // text config
        dataSet.setValueTextColor(style.getValueTextColor() != null ? ColorUtils.parseColor(style.getValueTextColor()) : ColorUtils.getColorFromAttr(context, R.attr.colorTextPrimary));
        // A non-empty list of value text colors replaces the single color set just before; entries
        // cycle through it.
        if (style.getValueTextColors() != null && style.getValueTextColors().size() > 0) {
            List<Integer> colors = new ArrayList<>();
            for (String color : style.getValueTextColors()) {
                colors.add(ColorUtils.parseColor(color));
            }
            dataSet.setValueTextColors(colors);
        }
        // Value text size defaults to 12 when unset.
        dataSet.setValueTextSize(style.getValueTextSize() != null ? style.getValueTextSize() : 12f);
        if (style.getValueTextFont() != null) {
            dataSet.setValueTypeface(TypefaceUtils.loadTypeface(context, TypefaceUtils.FontFile.from(style.getValueTextFont())));
        }

        // visibility config
        if (style.getVisible() != null) {
            // A set hidden here is not drawn, but it stays in the data.
            dataSet.setVisible(style.getVisible());
        }
    }

    /**
     * This method will apply the item base style to a data set
     */
    private static void applyItemBaseStyle(Context context, DataSet dataSet, ItemBaseStyle style) {
        // data set
        applyDataSetStyle(context, dataSet, style);
    }

    /**
     * This method will apply the header style to a data set
     */
    private static void applyHeaderStyle(Context context, BarLineScatterCandleBubbleDataSet dataSet, HeaderStyle style) {
        // header config
        if (style.getHeaderColor() != null) {
            // headerColor becomes the highlight color of bar, line, scatter, candle and bubble
            // sets.
            dataSet.setHighLightColor(ColorUtils.parseColor(style.getHeaderColor()));
        }

        // data set
        applyItemBaseStyle(context, dataSet, style);
    }

    /**
     * This method will apply the highlight style to a data set
     */
    private static void applyHighlightStyle(Context context, LineScatterCandleRadarDataSet dataSet, HighlightStyle style) {
        // highlight config
        if (style.getDrawHighlight() != null) {
            // The combined flag sets both indicators at once; the horizontal and vertical flags
            // below run after it and override one side: true with horizontal false leaves only the
            // vertical line.
            dataSet.setDrawHighlightIndicators(style.getDrawHighlight());
        }
        if (style.getDrawHorizontalHighlight() != null) {
            dataSet.setDrawHorizontalHighlightIndicator(style.getDrawHorizontalHighlight());
        }
        if (style.getDrawVerticalHighlight() != null) {
            dataSet.setDrawVerticalHighlightIndicator(style.getDrawVerticalHighlight());
        }
        if (style.getHighlightLineWidth() != null) {
            // Width of the highlight lines, in dp.
            dataSet.setHighlightLineWidth(style.getHighlightLineWidth());
        }

        // header
        applyHeaderStyle(context, dataSet, style);
    }

    /**
     * This method will apply the field style to a data set
     */
    private static void applyFieldStyle(Context context, LineRadarDataSet dataSet, FieldStyle style) {
        // field config
        if (style.getDrawFill() != null) {
            // drawFill switches filling of the area under the line or inside the radar shape.
            dataSet.setDrawFilled(style.getDrawFill());
        }
        if (style.getFillAlpha() != null) {
            // Fill alpha is an int from 0 to 255 and is used together with the fill color.
            dataSet.setFillAlpha(style.getFillAlpha());
        }
        if (style.getFillColor() != null) {
            dataSet.setFillColor(ColorUtils.parseColor(style.getFillColor()));
        }
        if (style.getDrawable() != null) {
            // When a drawable is present, the library fills with it instead of the fill color.
            dataSet.setFillDrawable(style.getDrawable());
        }
        // Line width defaults to 2 when unset.
        dataSet.setLineWidth(style.getLineWidth() != null ? style.getLineWidth() : 2.0f);

        // highlight
        applyHighlightStyle(context, dataSet, style);
    }

    /**
     * This method will apply the layout settings to a pie or radar chart
     */
    private static void applyLayoutSettings(Context context, PieRadarChartBase chart, LayoutSettings source) {
        // layout config
        if (source.getMarginOuter() != null) {
            // marginOuter is the minimum offset around the pie or radar, in dp.
            chart.setMinOffset(source.getMarginOuter());
        }
        if (source.getRowOffset() != null) {
            // rowOffset is the starting rotation angle, in degrees.
            chart.setRotationAngle(source.getRowOffset());
        }
        if (source.getResponsiveEnabled() != null) {
            // responsiveEnabled lets the user rotate the chart by touch.
            chart.setRotationEnabled(source.getResponsiveEnabled());
        }
        // The general chart settings run last, after the pie or radar layout fields.
        applyChartBase(context, chart, source);
    }

    /**
     * This method will apply the card style to a data set
     */
    private static void applyCardStyle(Context context, LineDataSet dataSet, CardStyle style) {
        // card config
        dataSet.setCircleColor(style.getCardColor() != null ? ColorUtils.parseColor(style.getCardColor()) : ColorUtils.getColorFromAttr(context, R.attr.colorAccent));
        // cardHeaderColor fills the hole inside each circle.
        if (style.getCardHeaderColor() != null) {
            dataSet.setCircleColorHole(ColorUtils.parseColor(style.getCardHeaderColor()));
        }

        // The single circle color is set first and then replaced by this list, because the
        // library's single-color setter clears the list; reversing the order would lose the list.
        if (style.getCardColors() != null && style.getCardColors().size() > 0) {
            List<Integer> colors = new ArrayList<>();
            for (String color : style.getCardColors()) {
                colors.add(ColorUtils.parseColor(color));
            }
            dataSet.setCircleColors(colors);
        }

        // Circle radius defaults to 3 when unset.
        dataSet.setCircleRadius(style.getCardRadius() != null ? style.getCardRadius() : 3.0f);
        if (style.getCardHeaderRadius() != null) {
            // Hole radius is used only when the circle hole is drawn.
            dataSet.setCircleHoleRadius(style.getCardHeaderRadius());
        }

        if (style.getCardInset() != null) {
            // cardInset is passed as the cubic intensity, used only when the line mode is cubic.
            dataSet.setCubicIntensity(style.getCardInset());
        }
        // The circle hole is off by default; null counts as false.
        dataSet.setDrawCircleHole(style.getDrawCardHeader() != null ? style.getDrawCardHeader() : false);
        if (style.getDrawCard() != null) {
            // drawCard decides whether circles are drawn at all.
            dataSet.setDrawCircles(style.getDrawCard());
        }

        // line config
        if (style.getMaxCards() != null) {
            // maxCards is passed through LineMode.from to choose the line mode.
            dataSet.setMode(LineMode.from(style.getMaxCards()).getMode());
        } else {
            // With no mode value, the mode is still set to LINEAR, so every line set gets a mode.
            dataSet.setMode(LineDataSet.Mode.LINEAR);
        }

        // field config
        applyFieldStyle(context, dataSet, style);
    }

    /**
     * This method will apply the view style to a pie data set
     */
    private static void applyViewStyle(Context context, PieDataSet dataSet, ViewStyle style) {
        // series config
        if (style.getAutoDrawSeries() != null) {
            // When on, the library drops slice spacing for slices too small to show it.
            dataSet.setAutomaticallyDisableSliceSpacing(style.getAutoDrawSeries());
        }
        if (style.getSeriesHeight() != null) {
            // seriesHeight is how far a highlighted slice moves outward.
            dataSet.setSelectionShift(style.getSeriesHeight());
        }
        if (style.getSeriesPadding() != null) {
            // seriesPadding is the gap between slices.
            dataSet.setSliceSpace(style.getSeriesPadding());
        }
        if (style.getValueLabelColor() != null) {
            // The value line links a slice to a label placed outside it; its color, part lengths
            // and width come from these values.
            dataSet.setValueLineColor(ColorUtils.parseColor(style.getValueLabelColor()));
        }
        if (style.getValueLabelPos1() != null) {
            dataSet.setValueLinePart1Length(style.getValueLabelPos1());
        }
        if (style.getValueLabelPos2() != null) {
            dataSet.setValueLinePart2Length(style.getValueLabelPos2());
        }

        // labels
        if (style.getValueLabelPos1Opacity() != null) {
            // The first part of the value line starts at this percentage of the slice's radius.
            dataSet.setValueLinePart1OffsetPercentage(style.getValueLabelPos1Opacity());
        }
        if (style.getValueLabelVisible() != null) {
            // valueLabelVisible lets the second part of the line vary in length.
            dataSet.setValueLineVariableLength(style.getValueLabelVisible());
        }
        if (style.getViewLabelWidth() != null) {
            dataSet.setValueLineWidth(style.getViewLabelWidth());
        }

        // value positions
        if (style.getXViewPadding() != null) {
            // ValuePosition.from decides whether x and y labels sit inside the slice or outside it
            // on the value line.
            dataSet.setXValuePosition(ValuePosition.from(style.getXViewPadding()).getValuePosition());
        }
        if (style.getYViewPadding() != null) {
            dataSet.setYValuePosition(ValuePosition.from(style.getYViewPadding()).getValuePosition());
        }

        // item base
        applyItemBaseStyle(context, dataSet, style);
    }

    /**
     * This method will apply the bar label style to a data set
     */
    private static void applyBarLabelStyle(Context context, BarDataSet dataSet, BarLabelStyle style) {
        // color config
        if (style.getBarBorderColor() != null) {
            // Border color and width outline each bar.
            dataSet.setBarBorderColor(ColorUtils.parseColor(style.getBarBorderColor()));
        }
        if (style.getBarBorderWidth() != null) {
            dataSet.setBarBorderWidth(style.getBarBorderWidth());
        }
        if (style.getBarShadowColor() != null) {
            // Shadow color applies when the chart draws bar shadows.
            dataSet.setBarShadowColor(ColorUtils.parseColor(style.getBarShadowColor()));
        }

        // entry config
        if (style.getHorizontalAlignment() != null) {
            // horizontalAlignment is passed as the highlight alpha (0 to 255).
            dataSet.setHighLightAlpha(style.getHorizontalAlignment());
        }
        if (style.getStackLabels() != null) {
            // Stack labels name the segments of stacked bars in the legend.
            dataSet.setStackLabels(style.getStackLabels());
        }

        // header
        applyHeaderStyle(context, dataSet, style);
    }

    /**
     * This method will apply the cell style to a data set
     */
    private static void applyCellStyle(Context context, RadarDataSet dataSet, CellStyle style) {
        // label config
        if (style.getDrawHeaderCell() != null) {
            // drawHeaderCell switches the highlight circle drawn on a tapped radar point.
            dataSet.setDrawHighlightCircleEnabled(style.getDrawHeaderCell());
        }
        if (style.getHeaderCellFont() != null) {
            // headerCellFont is parsed as a color and fills that highlight circle.
            dataSet.setHighlightCircleFillColor(ColorUtils.parseColor(style.getHeaderCellFont()));
        }

        // inner chart config
        if (style.getHeaderCellInnerRadius() != null) {
            // The inner and outer radius shape the highlight circle as a ring.
            dataSet.setHighlightCircleInnerRadius(style.getHeaderCellInnerRadius());
        }
        if (style.getHeaderCellOuterRadius() != null) {
            dataSet.setHighlightCircleOuterRadius(style.getHeaderCellOuterRadius());
        }

        // web config
        if (style.getHeaderCellAlign() != null) {
            // headerCellAlign is used as the ring stroke alpha.
            dataSet.setHighlightCircleStrokeAlpha(style.getHeaderCellAlign());
        }
        if (style.getHeaderCellColor() != null) {
            dataSet.setHighlightCircleStrokeColor(ColorUtils.parseColor(style.getHeaderCellColor()));
        }
        if (style.getHeaderCellStrokeWidth() != null) {
            // The stroke width applies to the highlight ring.
            dataSet.setHighlightCircleStrokeWidth(style.getHeaderCellStrokeWidth());
        }

        // field
        applyFieldStyle(context, dataSet, style);
    }

    /**
     * This method will apply the scatter style to a data set
     */
    private static void applyScatterStyle(Context context, ScatterDataSet dataSet, com.torrador.newsapp.chart.model.ChartData style) {
        // scatter config
        if (style.getStatus() != null) {
            // ScatterShape.from chooses the shape drawn for each point.
            dataSet.setScatterShape(ScatterShape.from(style.getStatus()).getScatterShape());
        }

        if (style.getChangeLabel() != null) {
            // changeLabel is parsed as the hole color of the scatter shape.
            dataSet.setScatterShapeHoleColor(ColorUtils.parseColor(style.getChangeLabel()));
        }
        if (style.getRate() != null) {
            // rate is the hole radius inside each shape.
            dataSet.setScatterShapeHoleRadius(style.getRate());
        }

        if (style.getPrice() != null) {
            // price is the shape size.
            dataSet.setScatterShapeSize(style.getPrice());
        }

        // highlight
        applyHighlightStyle(context, dataSet, style);
    }

    /**
     * This method will apply the sub group style to a bubble data set
     */
    private static void applySubGroupStyle(Context context, BubbleDataSet dataSet, SubGroupStyle style) {
        if (style.getCellWidth() != null) {
            // cellWidth is the width of the circle drawn around a highlighted bubble.
            dataSet.setHighlightCircleWidth(style.getCellWidth());
        }
        if (style.getNestedSeriesEnabled() != null) {
            // With normalize on, bubble sizes are scaled relative to the largest bubble.
            dataSet.setNormalizeSizeEnabled(style.getNestedSeriesEnabled());
        }
        // Bubble sets go straight to the header step, skipping the highlight-line options.
        applyHeaderStyle(context, dataSet, style);
    }

    /**
     * This method will apply the detail style to a candle data set
     */
    private static void applyDetailStyle(Context context, CandleDataSet dataSet, DetailStyle style) {
        // bar config
        if (style.getBarSpace() != null) {
            // barSpace is the gap on each side of a candle body.
            dataSet.setBarSpace(style.getBarSpace());
        }

        // color config
        if (style.getDetailColor() != null) {
            // detailColor and detailPadding style candles whose close is below the open.
            dataSet.setDecreasingColor(ColorUtils.parseColor(style.getDetailColor()));
        }
        if (style.getDetailPadding() != null) {
            dataSet.setDecreasingPaintStyle(PaintStyle.from(style.getDetailPadding()).getStyle());
        }
        if (style.getInfoColor() != null) {
            // infoColor and infoPosition style candles whose close is above the open.
            dataSet.setIncreasingColor(ColorUtils.parseColor(style.getInfoColor()));
        }
        if (style.getInfoPosition() != null) {
            dataSet.setIncreasingPaintStyle(PaintStyle.from(style.getInfoPosition()).getStyle());
        }
        if (style.getNameColor() != null) {
            // nameColor is for candles whose open equals the close.
            dataSet.setNeutralColor(ColorUtils.parseColor(style.getNameColor()));
        }

        if (style.getSecondaryColor() != null) {
            // The shadow settings style the high-low wick.
            dataSet.setShadowColor(ColorUtils.parseColor(style.getSecondaryColor()));
        }
        if (style.getSecondaryCaptionEnabled() != null) {
            // When on, the wick takes its candle's color instead of the shadow color.
            dataSet.setShadowColorSameAsCandle(style.getSecondaryCaptionEnabled());
        }
        if (style.getSecondaryWidth() != null) {
            dataSet.setShadowWidth(style.getSecondaryWidth());
        }
        if (style.getSecondaryBorderEnabled() != null) {
            // With the bar off, only the open and close ticks are drawn.
            dataSet.setShowCandleBar(style.getSecondaryBorderEnabled());
        }

        // Candle sets continue through the highlight, header and item base chain.
        applyHighlightStyle(context, dataSet, style);
    }

    /**
     * This method will apply the visual base to a chart data
     */
    private static void applyVisualBaseStyle(Context context, ChartData dataSet, VisualBaseStyle style) {
        // label config
        if (style.getDrawValues() != null) {
            // Data-level setters forward to every data set already added, and run after set-level
            // styling, so a value here overrides each set's own value.
            dataSet.setDrawValues(style.getDrawValues());
        }
        // Always applied with a false fallback: a set styled with highlighting on is switched off
        // again unless this style enables it too.
        dataSet.setHighlightEnabled(style.getHighlightEnabled() != null ? style.getHighlightEnabled() : false);
        if (style.getValueFormat() != null) {
            // The formatter is replaced for all sets when given.
            dataSet.setValueFormatter(style.getValueFormat().createFormatter());
        }

        // text config
        dataSet.setValueTextColor(style.getValueTextColor() != null ? ColorUtils.parseColor(style.getValueTextColor()) : ColorUtils.getColorFromAttr(context, R.attr.colorTextPrimary));
        // Text color above is always reapplied to every set with the colorTextPrimary fallback; a
        // non-empty list here then replaces it.
        if (style.getValueTextColors() != null && style.getValueTextColors().size() > 0) {
            List<Integer> colors = new ArrayList<>();
            for (String color : style.getValueTextColors()) {
                colors.add(ColorUtils.parseColor(color));
            }
            dataSet.setValueTextColors(colors);
        }
        if (style.getValueTextSize() != null) {
            // Size is only forwarded when given, so each set's 12 default stays otherwise.
            dataSet.setValueTextSize(style.getValueTextSize());
        }
        if (style.getValueTextFont() != null) {
            // A named font is forwarded to all sets; otherwise their fonts stay.
            dataSet.setValueTypeface(TypefaceUtils.loadTypeface(context, TypefaceUtils.FontFile.from(style.getValueTextFont())));
        }
    }

    /**
     * This method will apply the base style to a chart data
     */
    private static void applyBaseStyle(Context context, BarLineScatterCandleBubbleData dataSet, BaseStyle style) {
        // data base
        applyVisualBaseStyle(context, dataSet, style);
    }

    /**
     * This method will apply the bar style to a bar data
     */
    private static void applyBarStyle(Context context, BarData dataSet, BarStyle style) {
        // bar config
        if (style.getBarWidth() != null) {
            // Bar width is in x-axis units and is set before grouping, since grouping uses the
            // current width.
            dataSet.setBarWidth(style.getBarWidth());
        }
        if (style.getBarGradient() != null) {
            // The three gradient values are passed as start x, group space and bar space; the
            // library lays out the sets side by side and needs at least two bar sets.
            dataSet.groupBars(style.getBarGradient().getFirst(), style.getBarGradient().getSecond(), style.getBarGradient().getThird());
        }

        // data base
        applyBaseStyle(context, dataSet, style);
    }

    /**
     * This method will apply the marker group style to a line data
     */
    private static void applyMarkerGroupStyle(Context context, LineData dataSet, MarkerGroupStyle style) {
        // data base
        applyBaseStyle(context, dataSet, style);
    }

    /**
     * This method will apply the panel style to a pie data
     */
    private static void applyPanelStyle(Context context, PieData dataSet, PanelStyle style) {
        // data base
        applyVisualBaseStyle(context, dataSet, style);
    }

    /**
     * This method will apply the section style to a radar data
     */
    private static void applySectionStyle(Context context, RadarData dataSet, SectionStyle style) {
        // Radar labels are set only for a non-empty list; they name the axes around the web in
        // order.
        if (style.getLabels() != null && style.getLabels().size() != 0) {
            dataSet.setLabels(style.getLabels());
        }

        // data base
        applyVisualBaseStyle(context, dataSet, style);
    }

    /**
     * This method will apply the rows style to a scatter data
     */
    private static void applyRowsStyle(Context context, ScatterData dataSet, RowsStyle style) {
        // data base
        applyBaseStyle(context, dataSet, style);
    }

    /**
     * This method will apply the group style to a bubble data
     */
    private static void applyGroupStyle(Context context, BubbleData dataSet, GroupStyle style) {
        // headerCellWidth sets the highlight circle width for all bubble sets at once.
        if (style.getHeaderCellWidth() != null) {
            dataSet.setHighlightCircleWidth(style.getHeaderCellWidth());
        }

        // data base
        applyBaseStyle(context, dataSet, style);
    }

    /**
     * This method will apply the list style to a candle data
     */
    private static void applyListStyle(Context context, CandleData dataSet, ListStyle style) {
        // data base
        applyBaseStyle(context, dataSet, style);
    }

    /**
     * This method will apply the chart data style to a combined data
     */
    private static void applyChartDataStyle(Context context, CombinedData dataSet, ChartDataStyle style) {
        // data base
        applyBaseStyle(context, dataSet, style);
    }

    /**
     * This method will create the bar data based on the style
     */
    private static BarData createBarData(Context context, BarStyle series) {
        // create data sets
        List<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
        // Each bar style becomes one data set; the list is iterated without a null check.
        for (BarLabelStyle bar : series.getBarStyles()) {
            List<BarEntry> entries = new ArrayList<>();
            for (PointEntry element : bar.getBarElements()) {
                // Each element becomes one bar entry with its x, y, icon and attached data.
                entries.add(new BarEntry(element.getXValue(), element.getYValue(), element.getIcon(), element.getData()));
            }
            BarDataSet dataSet = new BarDataSet(entries, bar.getLabel());
            // Set-level style comes before the data is built, so data-level style in applyBarStyle
            // can override it.
            applyBarLabelStyle(context, dataSet, bar);
            dataSets.add(dataSet);
        }
        BarData data = new BarData(dataSets);
        // Data-level style runs last, after every set is in the data.
        applyBarStyle(context, data, series);
        return data;
    }

    /**
     * This method will create the line data based on the style
     */
    private static LineData createLineData(Context context, MarkerGroupStyle series) {
        // create data sets
        List<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();
        // Each marker style becomes one line data set.
        for (CardStyle marker : series.getMarkers()) {
            List<Entry> entries = new ArrayList<>();
            for (ScatterEntry element : marker.getCardElements()) {
                // Line entries use x, y, icon and attached data.
                entries.add(new Entry(element.getXValue(), element.getYValue(), element.getIcon(), element.getData()));
            }
            LineDataSet dataSet = new LineDataSet(entries, marker.getLabel());
            applyCardStyle(context, dataSet, marker);

            // add line
            AppLogger.logWarning("lds.getColor() " + dataSet.getColor());
            // Sets keep the order of the markers list.
            dataSets.add(dataSet);
        }
        LineData data = new LineData(dataSets);
        // The line data style is applied after all sets are added.
        applyMarkerGroupStyle(context, data, series);
        return data;
    }

    /**
     * This method will create the scatter data based on the style
     */
    private static ScatterData createScatterData(Context context, RowsStyle series) {
        // create data sets
        List<com.github.mikephil.charting.interfaces.datasets.IScatterDataSet> dataSets = new ArrayList<>();
        // Each row becomes one scatter data set.
        for (com.torrador.newsapp.chart.model.ChartData chart : series.getRows()) {
            List<Entry> entries = new ArrayList<>();
            for (LineEntry element : chart.getEntries()) {
                // Scatter entries use x, y, icon and attached data.
                entries.add(new Entry(element.getXValue(), element.getYValue(), element.getIcon(), element.getData()));
            }
            ScatterDataSet dataSet = new ScatterDataSet(entries, chart.getLabel());
            // Point styling comes from the row itself.
            applyScatterStyle(context, dataSet, chart);

            // add scatter
            dataSets.add(dataSet);
        }
        ScatterData data = new ScatterData(dataSets);
        // The rows style is applied last, after all sets are built.
        applyRowsStyle(context, data, series);
        return data;
    }

    /**
     * This method will create the bubble data based on the style
     */
    private static BubbleData createBubbleData(Context context, GroupStyle series) {
        // create data sets
        List<com.github.mikephil.charting.interfaces.datasets.IBubbleDataSet> dataSets = new ArrayList<>();
        // Each sub group becomes one bubble data set.
        for (SubGroupStyle group : series.getSubGroups()) {
            List<BubbleEntry> entries = new ArrayList<>();
            for (BubbleElement element : group.getBandElements()) {
                // The bubble size is the third value, after x and y.
                entries.add(new BubbleEntry(element.getXValue(), element.getYValue(), element.getSize(), element.getIcon(), element.getData()));
            }
            BubbleDataSet dataSet = new BubbleDataSet(entries, group.getLabel());
            applySubGroupStyle(context, dataSet, group);
            dataSets.add(dataSet);
        }
        BubbleData data = new BubbleData(dataSets);
        // The group style is applied after all sets are built.
        applyGroupStyle(context, data, series);
        return data;
    }

    /**
     * This method will create the candle stick data based on the style
     */
    private static CandleData createCandleData(Context context, ListStyle series) {
        // create data sets
        List<com.github.mikephil.charting.interfaces.datasets.ICandleDataSet> dataSets = new ArrayList<>();
        // Each detail style becomes one candle data set.
        for (DetailStyle stick : series.getItems()) {
            List<CandleEntry> entries = new ArrayList<>();
            for (CandleElement element : stick.getElements()) {
                // Arguments follow the library's order: x, high, low, open, close, then icon and
                // data.
                entries.add(new CandleEntry(element.getXValue(), element.getShadowHigh(), element.getShadowLow(), element.getOpen(), element.getClose(), element.getIcon(), element.getData()));
            }
            CandleDataSet dataSet = new CandleDataSet(entries, stick.getLabel());
            applyDetailStyle(context, dataSet, stick);
            dataSets.add(dataSet);
        }
        CandleData data = new CandleData(dataSets);
        // The list style is applied last, after all sets are built.
        applyListStyle(context, data, series);
        return data;
    }

    /**
     * This method will apply the radar chart settings
     */
    public static void applyRadarChart(Context context, RadarChart chart, RadarChartSettings source) {
        // Chart-level options are applied first, so they are in place even when no data config is
        // given.
        applyRadarChartSettings(context, chart, source);

        // chart config
        if (source.getWidgetConfig() != null) {
            SectionStyle webSettings = source.getWidgetConfig();

            // create data sets
            List<com.github.mikephil.charting.interfaces.datasets.IRadarDataSet> dataSets = new ArrayList<>();
            // Each cell becomes one radar data set; its points follow the web's axes in order.
            for (CellStyle webCell : webSettings.getCells()) {
                List<RadarEntry> entries = new ArrayList<>();
                for (ValueEntry element : webCell.getCellElements()) {
                    // Radar entries carry only a value and data; the library places them around
                    // the web by list position.
                    entries.add(new RadarEntry(element.getValue(), element.getData()));
                }
                RadarDataSet dataSet = new RadarDataSet(entries, webCell.getLabel());
                applyCellStyle(context, dataSet, webCell);
                dataSets.add(dataSet);
            }
            RadarData data = new RadarData(dataSets);
            applySectionStyle(context, data, webSettings);
            // setData is only called when the widget config is present, so otherwise the chart
            // keeps any data it had.
            chart.setData(data);
        }
    }

    /**
     * This method will apply the horizontal bar chart settings
     */
    public static void applyHorizontalBarChart(Context context, HorizontalBarChart chart, HorizontalBarChartSettings source) {
        // The visible ranges and then the bar options are applied before data is set.
        applyHorizontalBarRanges(context, chart, source);

        // chart config
        if (source.getBannerConfig() != null) {
            BarStyle barConfig = source.getBannerConfig();

            // create data sets
            List<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
            // Builds the bar data inline with the same steps as createBarData.
            for (BarLabelStyle bar : barConfig.getBarStyles()) {
                List<BarEntry> entries = new ArrayList<>();
                for (PointEntry element : bar.getBarElements()) {
                    entries.add(new BarEntry(element.getXValue(), element.getYValue(), element.getIcon(), element.getData()));
                }
                BarDataSet dataSet = new BarDataSet(entries, bar.getLabel());
                applyBarLabelStyle(context, dataSet, bar);
                dataSets.add(dataSet);
            }
            BarData data = new BarData(dataSets);
            applyBarStyle(context, data, barConfig);
            // A horizontal bar chart takes the same BarData as a vertical one.
            chart.setData(data);
        }
    }

    /**
     * This method will apply the bar chart settings
     */
    public static void applyBarChart(Context context, BarChart chart, BarChartSettings source) {
        // Bar options and shared config come before the data.
        applyBarOptions(context, chart, source);

        // chart config
        if (source.getBannerConfig() != null) {
            // Without a banner config, no data is set and the chart keeps its current data.
            chart.setData(createBarData(context, source.getBannerConfig()));
        }
    }

    /**
     * This method will apply the pie chart settings
     */
    public static void applyPieChart(Context context, PieChart chart, PieChartSettings source) {
        // Pie options, layout and general settings come before the data.
        applyPieOptions(context, chart, source);

        // ticker config
        if (source.getTickerConfig() != null) {
            PanelStyle pieSettings = source.getTickerConfig();
            // A pie takes a single data set, built from the one panel.
            ViewStyle pieConfig = pieSettings.getPanel();

            // create data sets
            List<PieEntry> entries = new ArrayList<>();
            for (LabelEntry element : pieConfig.getViewElements()) {
                // Pie entries carry the y value and a slice label instead of an x value.
                entries.add(new PieEntry(element.getYValue(), element.getLabel(), element.getIcon(), element.getData()));
            }
            PieDataSet dataSet = new PieDataSet(entries, pieConfig.getLabel());
            applyViewStyle(context, dataSet, pieConfig);
            // The one data set is wrapped in PieData.
            PieData data = new PieData(dataSet);
            // Panel style runs after the set style and overrides it for shared values.
            applyPanelStyle(context, data, pieSettings);
            chart.setData(data);
        }
    }

    /**
     * This method will apply the line chart settings
     */
    public static void applyLineChart(Context context, LineChart chart, LineChartSettings source) {
        // Line charts have no line-specific chart options, only the shared ones.
        applyBarLineConfig(context, chart, source);

        // chart config
        if (source.getLinkConfig() != null) {
            // Data is set only when a link config is present.
            chart.setData(createLineData(context, source.getLinkConfig()));
        }
    }

    /**
     * This method will apply the scatter chart settings
     */
    public static void applyScatterChart(Context context, ScatterChart chart, ScatterChartSettings source) {
        // Chart options are applied before the scatter data.
        applyScatterChartSettings(context, chart, source);

        // chart config
        if (source.getPollConfig() != null) {
            // Data is set only when a poll config is present.
            chart.setData(createScatterData(context, source.getPollConfig()));
        }
    }

    /**
     * This method will apply the bubble chart settings
     */
    public static void applyBubbleChart(Context context, BubbleChart chart, BubbleChartSettings source) {
        // Chart options are applied before the bubble data.
        applyBubbleChartSettings(context, chart, source);

        // chart config
        if (source.getArticleConfig() != null) {
            // Data is set only when an article config is present.
            chart.setData(createBubbleData(context, source.getArticleConfig()));
        }
    }

    /**
     * This method will apply the candle stick chart settings
     */
    public static void applyCandleStickChart(Context context, CandleStickChart chart, CandleStickChartSettings source) {
        // Chart options are applied before the candle data.
        applyCandleStickChartSettings(context, chart, source);

        // chart config
        if (source.getVideoConfig() != null) {
            // Data is set only when a video config is present.
            chart.setData(createCandleData(context, source.getVideoConfig()));
        }
    }

    /**
     * This method will apply the combined chart settings
     */
    public static void applyCombinedChart(Context context, CombinedChart chart, CombinedChartSettings source) {
        // Combined options such as draw order apply before the data.
        applyCombinedChartSettings(context, chart, source);

        // chart config
        if (source.getChartConfig() != null) {
            // CombinedData holds one slot per chart type; types whose config is null stay empty.
            CombinedData data = new CombinedData();
            if (source.getChartConfig().getBarData() != null) {
                // Each sub data is built and styled by the same create method the single-type
                // charts use.
                data.setData(createBarData(context, source.getChartConfig().getBarData()));
            }
            if (source.getChartConfig().getLineData() != null) {
                data.setData(createLineData(context, source.getChartConfig().getLineData()));
            }
            if (source.getChartConfig().getBubbleData() != null) {
                data.setData(createBubbleData(context, source.getChartConfig().getBubbleData()));
            }
            if (source.getChartConfig().getStackedData() != null) {
                // The stacked data is built as scatter data.
                data.setData(createScatterData(context, source.getChartConfig().getStackedData()));
            }
            if (source.getChartConfig().getCandleData() != null) {
                data.setData(createCandleData(context, source.getChartConfig().getCandleData()));
            }
            // The combined style runs after every sub data is added, so its data-level values
            // reach the sets gathered so far.
            applyChartDataStyle(context, data, source.getChartConfig());
            // Called only when a chart config exists.
            chart.setData(data);
        }
    }
}
