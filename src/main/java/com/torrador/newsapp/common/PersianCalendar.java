/*
 * Converts a java.util.Date to a Solar Hijri date and formats it. JalaliDate does the arithmetic
 * once, in its constructor, from the Date's local year, month and day. toJalaliParts, formatLong
 * and formatNumeric each build a new JalaliDate and read its year, month and day fields. monthName
 * maps months 1 to 12 to Persian names.
 */
package com.torrador.newsapp.common;

import java.util.Date;

public class PersianCalendar {

  public static class JalaliDate {

    /**
     * Filled by compute: month is 1 to 12, and day is 1 to 31 in months 1 to 6 and 1 to 30 after
     * that.
     */
    int year, month, day;

    public JalaliDate(java.util.Date date) {
      compute(date);
    }

    private void compute(java.util.Date date) {

      /* gday = Gregorian day of month; gmonth = Gregorian month (1-12); gyear = Gregorian year */
      int gday, gmonth, gyear, gdate;
      // Days before each Gregorian month in a common year (yar) and a leap year (bhar), so adding
      // gday gives the day of the year.
      int yar[] = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
      int bhar[] = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
      // These deprecated getters read the date in the default time zone; getYear counts from 1900
      // and getMonth from 0.
      gyear = date.getYear() + 1900;
      gmonth = date.getMonth() + 1;
      gday = date.getDate();

      // Any year not divisible by 4 takes this branch; all others take the leap branch.
      if (gyear % 4 != 0) { // not leap year
        gdate = yar[gmonth - 1] + gday;

        // Day 80 of a common year maps to month 1, day 1. Example: 21 March 2023 gives 59 + 21 =
        // 80, which reduces to 1, so month 1, day 1, year 1402.
        if (gdate > 79) {
          gdate = gdate - 79;
          // The first six months have 31 days each (6 × 31 = 186). A remainder of 0 means the last
          // day of the previous month, so gdate 31 gives month 1, day 31.
          if (gdate <= 186) { //  first six month
            switch (gdate % 31) {
              case 0:
                month = gdate / 31;
                day = 31;
                break;
              default:
                month = (gdate / 31) + 1;
                day = (gdate % 31);
                break;
            }
            year = gyear - 621;
          } else { // Last 6 months
            // The later months have 30 days. Example: 1 October 2023 gives 274 - 79 = 195, and 195
            // - 186 = 9, so month 7, day 9.
            gdate = gdate - 186;
            switch (gdate % 30) {
              case 0:
                month = (gdate / 30) + 6;
                day = 30;
                break;
              default:
                month = (gdate / 30) + 7;
                day = (gdate % 30);
                break;
            }
            year = gyear - 621;
          }
        } else { // last three months of the previous solar year
          // Dates before the new year fall in months 10 to 12 of the prior year. The offset maps 1
          // January to day 11 of month 10, or to day 12 when the year is after 1996 and one past a
          // multiple of 4. Example: 1 January 2023 gives 1 + 10 = 11, so month 10, day 11, year
          // 1401.
          gdate = gdate + (gyear > 1996 && gyear % 4 == 1 ? 11 : 10);
          switch (gdate % 30) {
            case 0:
              month = (gdate / 30) + 9;
              day = 30;
              break;
            default:
              month = (gdate / 30) + 10;
              day = (gdate % 30);
              break;
          }
          year = gyear - 622;
        }
      } else { // leap year
        gdate = bhar[gmonth - 1] + gday;
        int nowruzOffset = 79;
        // In leap years the new year starts after day 79, or after day 80 before 1996. Example: 20
        // March 2024 gives 60 + 20 = 80, so month 1, day 1, year 1403.
        if (gyear < 1996) nowruzOffset = 80;
        if (gdate > nowruzOffset) {
          gdate = gdate - nowruzOffset;
          if (gdate <= 186) {
            switch (gdate % 31) {
              case 0:
                month = gdate / 31;
                day = 31;
                break;
              default:
                month = (gdate / 31) + 1;
                day = (gdate % 31);
                break;
            }
            year = gyear - 621;
          } else {
            gdate = gdate - 186;
            switch (gdate % 30) {
              case 0:
                month = (gdate / 30) + 6;
                day = 30;
                break;
              default:
                month = (gdate / 30) + 7;
                day = (gdate % 30);
                break;
            }
            year = gyear - 621;
          }
        } else {
          gdate = gdate + 10;
          switch (gdate % 30) {
            case 0:
              month = (gdate / 30) + 9;
              day = 30;
              break;
            default:
              month = (gdate / 30) + 10;
              day = (gdate % 30);
              break;
          }
          year = gyear - 622;
        }
      }
    }
  }

  // convert java.util.Date (Gregorian/Miladi) to "Jalali" or "Solar Hijri" date (Persian/Shamsi) as {year, month, day}
  public static int[] toJalaliParts(java.util.Date date) {
    JalaliDate jalaliDate = new JalaliDate(date);
    return new int[] {jalaliDate.year, jalaliDate.month, jalaliDate.day};
  }

  /**
   * Pads single digits with a leading zero, so 9 gives 09; 10 and above are unchanged.
   */
  private static String twoDigits(int num) {
    if(num < 10) {
      return "0" + num;
    }
    return "" + num;
  }

  public static String formatLong(java.util.Date date) {
    JalaliDate jalaliDate = new JalaliDate(date);
    // Day, month name and year joined by spaces, with no padding.
    return jalaliDate.day + " " + monthName(jalaliDate.month) + " " + jalaliDate.year;
  }

  public static String formatNumeric(java.util.Date date) {
    JalaliDate jalaliDate = new JalaliDate(date);
    // Example: day 9 of month 1 of 1402 gives 1402/01/09.
    return jalaliDate.year + "/" + twoDigits(jalaliDate.month) + "/" + twoDigits(jalaliDate.day);
  }

  public static String monthName(int month) {
      switch (month) {
        case 1:
          return "فروردین";
        case 2:
          return "اردیبهشت";
        case 3:
          return "خرداد";
        case 4:
          return "تیر";
        case 5:
          return "مرداد";
        case 6:
          return "شهریور";
        case 7:
          return "مهر";
        case 8:
          return "آبان";
        case 9:
          return "آذر";
        case 10:
          return "دی";
        case 11:
          return "بهمن";
        case 12:
          return "اسفند";
        default:
          // Any month outside 1 to 12 yields an empty name.
          return "";
      }
  }

}
