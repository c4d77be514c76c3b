package com.peldeno.common.utils;

/**
 * The Chinese lunar calendar, computed from the moon's and the sun's positions as reckoned in
 * China (UTC+8, before 1929 Beijing's local mean time): a month starts on the day of a new moon, month 11 holds the winter solstice, and
 * in a year of 13 months the first month without a principal solar term is the leap month.
 */
public class LunarCalender {
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_PREFIXES = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final double SYNODIC_MONTH = 29.530588861;

    /**
     * The lunar day of a Gregorian date (month 1 to 12): "初一" to "三十", except on the first day
     * of a lunar month, which gives the month's name, e.g. "正月" or "闰二月".
     */
    public String getLunarDayString(int year, int month, int day) {
        int[] lunar = toLunar(year, month, day);
        if (lunar[1] == 1) {
            return (lunar[2] == 1 ? "闰" : "") + MONTH_NAMES[lunar[0] - 1] + "月";
        }
        if (lunar[1] % 10 == 0) {
            return lunar[1] == 10 ? "初十" : DIGITS[lunar[1] / 10 - 1] + "十";
        }
        return DAY_PREFIXES[lunar[1] / 10] + DIGITS[lunar[1] % 10 - 1];
    }

    /**
     * {lunar month 1..12, lunar day 1..30, 1 if the month is a leap month else 0}.
     */
    int[] toLunar(int year, int month, int day) {
        int dayNumber = dayNumber(year, month, day);
        int k11 = month11Lunation(year);
        if (newMoonDay(k11) > dayNumber) {
            k11 = month11Lunation(year - 1);
        }
        int nextK11 = month11Lunation(yearOf(newMoonDay(k11)) + 1);
        int k = lunationOnOrBefore(dayNumber);
        int lunarDay = dayNumber - newMoonDay(k) + 1;
        int offset = k - k11;
        int leap = 0;
        if (nextK11 - k11 == 13) {
            int leapOffset = 1;
            while (leapOffset < 13 && hasPrincipalTerm(k11 + leapOffset)) {
                leapOffset++;
            }
            if (offset >= leapOffset) {
                leap = offset == leapOffset ? 1 : 0;
                offset--;
            }
        }
        int lunarMonth = (offset + 10) % 12 + 1;
        return new int[]{lunarMonth, lunarDay, leap};
    }

    /**
     * The lunation that starts month 11 of the lunar year whose month 11 holds the winter solstice
     * of the given Gregorian year.
     */
    private static int month11Lunation(int year) {
        double solstice = solarLongitudeTime(270, dayNumber(year, 12, 21));
        return lunationOnOrBefore(localDay(solstice));
    }

    private static boolean hasPrincipalTerm(int k) {
        return sector(newMoonDay(k)) != sector(newMoonDay(k + 1));
    }

    /**
     * Which 30-degree part of the ecliptic the sun is in at 00:00 (UTC+8) of the day.
     */
    private static int sector(int dayNumber) {
        double jdUt = dayNumber - 0.5 - timeZone(dayNumber);
        return (int) Math.floor(solarLongitude(jdUt + deltaT(jdUt)) / 30);
    }

    private static int lunationOnOrBefore(int dayNumber) {
        int k = (int) Math.floor((dayNumber - 2451550.1) / SYNODIC_MONTH);
        while (newMoonDay(k + 1) <= dayNumber) {
            k++;
        }
        while (newMoonDay(k) > dayNumber) {
            k--;
        }
        return k;
    }

    private static int newMoonDay(int k) {
        double jde = newMoon(k);
        return localDay(jde - deltaT(jde));
    }

    /**
     * The day number of a universal-time Julian date, counted in UTC+8.
     */
    private static int localDay(double jdUt) {
        return (int) Math.floor(jdUt + 0.5 + timeZone(jdUt));
    }

    /**
     * China's offset from universal time in days: UTC+8 from 1929, before that the mean solar
     * time of Beijing (116°25' E).
     */
    private static double timeZone(double jd) {
        return jd < 2425612.5 ? 116.41667 / 360 : 8 / 24.0;
    }

    /**
     * The k-th new moon after that of 2000-01-06, as a Julian ephemeris date (Meeus, Astronomical
     * Algorithms, ch. 49, without the small planetary terms).
     */
    private static double newMoon(int k) {
        double t = k / 1236.85;
        double t2 = t * t;
        double jde = 2451550.09766 + SYNODIC_MONTH * k + 0.00015437 * t2 - 0.000000150 * t2 * t;
        double e = 1 - 0.002516 * t - 0.0000074 * t2;
        double m = Math.toRadians(2.5534 + 29.10535670 * k - 0.0000014 * t2);
        double mp = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * t2);
        double f = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * t2);
        double om = Math.toRadians(124.7746 - 1.56375588 * k + 0.0020672 * t2);
        return jde
                - 0.40720 * Math.sin(mp)
                + 0.17241 * e * Math.sin(m)
                + 0.01608 * Math.sin(2 * mp)
                + 0.01039 * Math.sin(2 * f)
                + 0.00739 * e * Math.sin(mp - m)
                - 0.00514 * e * Math.sin(mp + m)
                + 0.00208 * e * e * Math.sin(2 * m)
                - 0.00111 * Math.sin(mp - 2 * f)
                - 0.00057 * Math.sin(mp + 2 * f)
                + 0.00056 * e * Math.sin(2 * mp + m)
                - 0.00042 * Math.sin(3 * mp)
                + 0.00042 * e * Math.sin(m + 2 * f)
                + 0.00038 * e * Math.sin(m - 2 * f)
                - 0.00024 * e * Math.sin(2 * mp - m)
                - 0.00017 * Math.sin(om)
                - 0.00007 * Math.sin(mp + 2 * m)
                + 0.00004 * Math.sin(2 * mp - 2 * f)
                + 0.00004 * Math.sin(3 * m)
                + 0.00003 * Math.sin(mp + m - 2 * f)
                + 0.00003 * Math.sin(2 * mp + 2 * f)
                - 0.00003 * Math.sin(mp + m + 2 * f)
                + 0.00003 * Math.sin(mp - m + 2 * f)
                - 0.00002 * Math.sin(mp - m - 2 * f)
                - 0.00002 * Math.sin(3 * mp + m)
                + 0.00002 * Math.sin(4 * mp);
    }

    /**
     * The sun's apparent longitude in degrees at a Julian ephemeris date (Meeus ch. 25, lower
     * accuracy).
     */
    private static double solarLongitude(double jde) {
        double t = (jde - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
                + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        return ((lambda % 360) + 360) % 360;
    }

    /**
     * The universal-time Julian date near the given day at which the sun reaches the longitude.
     */
    private static double solarLongitudeTime(double longitude, int nearDay) {
        double jde = nearDay;
        for (int i = 0; i < 10; i++) {
            double diff = longitude - solarLongitude(jde);
            diff = ((diff + 540) % 360) - 180;
            jde += diff * 365.2422 / 360;
        }
        return jde - deltaT(jde);
    }

    /**
     * TT - UT in days: Morrison and Stephenson's parabola before 2005, the Espenak-Meeus
     * polynomial from then on.
     */
    private static double deltaT(double jd) {
        double year = 2000 + (jd - 2451544.5) / 365.2425;
        double seconds;
        if (year < 2005) {
            double u = (year - 1820) / 100;
            seconds = -20 + 32 * u * u;
        } else {
            double t = year - 2000;
            seconds = 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        return seconds / 86400;
    }

    /**
     * The Julian day number of a Gregorian date.
     */
    private static int dayNumber(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    /**
     * The Gregorian year a Julian day number falls in.
     */
    private static int yearOf(int dayNumber) {
        int a = dayNumber + 32044;
        int b = (4 * a + 3) / 146097;
        int c = a - 146097 * b / 4;
        int d = (4 * c + 3) / 1461;
        int e = c - 1461 * d / 4;
        int m = (5 * e + 2) / 153;
        return 100 * b + d - 4800 + m / 10;
    }
}
