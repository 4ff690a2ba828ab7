/*
 * Holds 51 public static int fields whose distinct values form one unbroken run from 2131492864 to
 * 2131492914, declared out of numeric order. The fields are not final, so an assignment anywhere
 * replaces the value every reader sees. Because they are not constant expressions, switch case
 * labels cannot use them.
 */
package com.evernote.skitchkit;

/**
* Resource ids.
*/
public final class ResourceIds {

    /**
     * This first declared field holds the run's 36th value, 2131492864 plus 35.
     */
    public static int res_7f0c0023 = 2131492899;

    public static int res_7f0c0024 = 2131492900;

    public static int res_7f0c0021 = 2131492897;

    public static int res_7f0c0022 = 2131492898;

    public static int res_7f0c0020 = 2131492896;

    public static int res_7f0c0027 = 2131492903;

    public static int res_7f0c0028 = 2131492904;

    public static int res_7f0c0025 = 2131492901;

    public static int res_7f0c0026 = 2131492902;

    public static int res_7f0c0004 = 2131492868;

    public static int res_7f0c0005 = 2131492869;

    public static int res_7f0c000a = 2131492874;

    public static int res_7f0c000b = 2131492875;

    public static int res_7f0c0002 = 2131492866;

    public static int res_7f0c0003 = 2131492867;

    /**
     * This field holds the smallest value of the run, 2131492864.
     */
    public static int res_7f0c0000 = 2131492864;

    public static int res_7f0c0001 = 2131492865;

    public static int res_7f0c0009 = 2131492873;

    public static int res_7f0c0008 = 2131492872;

    public static int res_7f0c000c = 2131492876;

    public static int res_7f0c000d = 2131492877;

    public static int res_7f0c0006 = 2131492870;

    public static int res_7f0c0007 = 2131492871;

    public static int res_7f0c000f = 2131492879;

    public static int res_7f0c000e = 2131492878;

    public static int res_7f0c0011 = 2131492881;

    public static int res_7f0c0010 = 2131492880;

    public static int res_7f0c001e = 2131492894;

    public static int res_7f0c001f = 2131492895;

    /**
     * The largest value of the run, 2131492914, is held two fields below this one.
     */
    public static int res_7f0c0030 = 2131492912;

    public static int res_7f0c0031 = 2131492913;

    public static int res_7f0c0032 = 2131492914;

    public static int res_7f0c002a = 2131492906;

    public static int res_7f0c002b = 2131492907;

    public static int res_7f0c0029 = 2131492905;

    public static int res_7f0c0012 = 2131492882;

    public static int res_7f0c001b = 2131492891;

    public static int res_7f0c001a = 2131492890;

    public static int res_7f0c0019 = 2131492889;

    public static int res_7f0c0017 = 2131492887;

    public static int res_7f0c001c = 2131492892;

    public static int res_7f0c001d = 2131492893;

    public static int res_7f0c0013 = 2131492883;

    public static int res_7f0c0018 = 2131492888;

    public static int res_7f0c002f = 2131492911;

    public static int res_7f0c002e = 2131492910;

    public static int res_7f0c002c = 2131492908;

    public static int res_7f0c002d = 2131492909;

    public static int res_7f0c0015 = 2131492885;

    public static int res_7f0c0014 = 2131492884;

    /**
     * The last declared field holds 2131492886, the 23rd value of the run rather than the largest.
     */
    public static int res_7f0c0016 = 2131492886;
}
