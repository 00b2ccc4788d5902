/*
 * Static helpers that format dates, hash strings with MD5 into hex, and validate phone numbers,
 * e-mail addresses and passwords with regular expressions.
 */
package com.talrivel.ghrouter.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具：日期 key、md5、手机号/邮箱/密码校验
 */
public class StringUtil {

    /**
     * 接口签名用的日期，如 20190307
     */
    public static String DateFormatKey(long time) {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe; it
        // uses the device's default time zone, so the day depends on the device.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }

    /**
     * 32 位大写 md5
     */
    public static String md5(String str) {
        return md5low(str).toUpperCase();
    }

    /**
     * 32 位小写 md5
     */
    public static String md5low(String str) {
        try {
            // Hashes the UTF-8 bytes, so the same text gives the same digest on every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as ff, and %02x keeps
                // any leading zero, giving 32 characters for 16 bytes.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 大陆手机号：1 开头 11 位
     */
    public static boolean checkPhone(String phone) {
        // The second digit must be 3-9 and nine more digits follow, so 13812345678 passes and
        // 12812345678 fails.
        return Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    public static boolean isPhone(String phone) {
        return checkPhone(phone);
    }

    public static boolean checkEmail(String email) {
        return Pattern.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$", email);
    }

    /**
     * 密码至少包含大写、小写字母、数字及特殊字符
     */
    public static boolean checkInput(String pwd) {
        // Each lookahead needs one character of its class anywhere in the string, so a
        // four-character input such as Aa1! already passes.
        return Pattern.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[^A-Za-z0-9]).+$", pwd);
    }

    /**
     * 日期字符串 yyyy-MM-dd HH:mm:ss 转毫秒
     */
    public static long dateToMillsOne(String date) {
        try {
            // Parses in the default time zone; an unparseable string yields 0 instead of an
            // exception.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
