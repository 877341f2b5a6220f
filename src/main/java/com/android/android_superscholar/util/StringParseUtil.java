/*
 * Static helpers for strings exchanged with the server: a lenient Gson parse, packing and
 * unpacking a picture list written as directory?name1&name2, file suffixes, fixed-pattern date
 * formatting and parsing, and splitting on spaces. getPictureUrls and getPicInfo undo each other:
 * the first expands the packed form into full URLs, and the second folds URLs back under the first
 * URL's directory. Each date call builds its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.android.android_superscholar.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StringParseUtil {
    /**
     * Throwing here keeps the class purely static, even when the constructor is reached through
     * reflection.
     */
    private StringParseUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    private static final String TAG = "StringUtil";

    /**
     * 把回复解析为该类型的对象；不是该类型的JSON（如出错码）时返回null
     */
    public static <T> T fromJson(Gson gson, String json, Class<T> type) {
        try {
            // JsonSyntaxException, which Gson raises for malformed text or mismatched types,
            // extends JsonParseException, so both cases return null.
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 根据传入的服务器返回的字符串获取到所有的完整的图片的url
     */
    public static List<String> getPictureUrls(String source) {
        List<String> result = new ArrayList<>();
        if (source == null) {
            Log.i(TAG, "the source string is null.");
        } else {
            // Exactly one '?' is required. With none or more than one, the method returns an empty
            // list rather than null.
            if (source.indexOf('?') == -1) {
                Log.i(TAG, "the source string is error without chat '?'.");
            } else if (source.indexOf('?') != source.lastIndexOf('?')) {
                Log.i(TAG, "the source string is error with more than one chat '?'");
            } else {
                String[] strs = source.split("\\?");
                if(strs.length < 2){
                    result = null;
                } else{
                    String serverAddress = strs[0];
                    String pictures = strs[1];
                    if (pictures == null || pictures.equals("")) {
                        Log.i(TAG, "there is no pictures in this server address．");
                        result = null;
                    } else {
                        strs = pictures.split("&");
                        for (int i =0; i< strs.length; i++){
                            result.add(serverAddress + strs[i]);
                        }
                    }
                }
            }
        }

        return result;
    }

    public static String getPicInfo(List<String> urls) {
        Log.i(TAG, "GET PIC INFO, urls: " + urls);
        String result = null;
        StringBuffer buffer = new StringBuffer();
        if (urls == null || urls.size() == 0) {
            Log.e(TAG, "URLS ERROR!!");
        } else {
            String dirName = getUrlDir(urls.get(0));
            Log.i(TAG, "dir: " + dirName);
            buffer.append(dirName);
            for (int i = 0, size = urls.size(); i < size; i++) {
                String fileName;
                if (i == 0) {
                    fileName = urls.get(i).replace(dirName, "?");
                }else {
                    fileName = urls.get(i).replace(dirName, "&");
                }

                Log.i(TAG, "fileName: " + fileName);
                buffer.append(fileName);
            }
            result = buffer.toString();
        }
        return result;
    }

    /**
     * 获取一个地址的目录部分，如果传入的url不符合格式，则返回null
     */
    private static String getUrlDir(String url) {
        String result = null;
        if (url == null || !url.contains("/")) {
            Log.i(TAG, "URL ERROR: ");
        } else {
            result = url.substring(0, url.lastIndexOf('/') + 1);
        }
        return result;
    }

    public static String getSuffixFromFile(File file) {
        String result = null;
        if (file == null) {
            result = "";
        } else {
            String name = file.getName();
            // The suffix keeps its dot and only the last dot counts, so a.tar.gz gives .gz. A name
            // with no dot, or a null file, gives an empty string.
            int index = name.lastIndexOf(".");
            if (index != -1) {
                result = name.substring(index);
            } else {
                result = "";
            }
        }
        return result;
    }

    public static Date getDateFromString(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date result = null;
        try {
            // Text whose start does not fit the yyyy-MM-dd HH:mm:ss pattern is logged and the
            // method returns null.
            result = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String toDateString(Date date) {
        String result = "0000-00-00 00:00:00";
        if (date == null) {
            return result;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        result = format.format(date);
        return result;
    }

    public static String toDateStringInChinese(Date date) {
        String result = "0000-00-00 00:00:00";
        if (date == null) {
            return result;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        result = format.format(date);
        return result;
    }

    public static String toTimeStringInChinese(Date date) {
        String result = "0000-00-00 00:00:00";
        if (date == null) {
            return result;
        }
        // This uses the same HH:mm pattern as toHourMinuteString, so both give, for example,
        // 09:05.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        result = format.format(date);
        return result;
    }

    public static String toDateStringInChineseWituoutYear(Date date) {
        String result = "";

        // Unlike the other formatters, a null date here falls back to the current date.
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        result = format.format(date);
        return result;
    }

    public static String toDateStringInChineseWithoutSecond(Date date) {
        String result = "0000-00-00 00:00:00";
        if (date == null) {
            return result;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        result = format.format(date);
        return result;
    }

    public static String toDateStringWithoutSecond(Date date) {
        String result = "0000-00-00 00:00:00";
        if (date == null) {
            return result;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        result = format.format(date);
        return result;
    }

    public static String toHourMinuteString(Date date) {
        String result = "0000-00-00 00:00:00";
        if (date == null) {
            return result;
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        result = format.format(date);
        return result;
    }

    /**
     * Each pass cuts off the word before the next space, then skips the whole run of spaces after
     * it, so repeated spaces add no empty entries. For example, "a  b " gives [a, b]. A leading
     * space does add an empty first entry, because index 0 adds substring(0, 0).
     */
    public static String[] splitBySpace(String str) {
        List<String> buffer = new ArrayList<>();
        while (true) {
            int index = str.indexOf(" ");
            if (index == -1) {
                if (!str.isEmpty()) {
                    buffer.add(str);
                }
                break;
            } else {
                buffer.add(str.substring(0, index));
                // skip the run of spaces after the word
                while (index < str.length() && str.charAt(index) == ' ') {
                    index++;
                }
                str = str.substring(index);
            }
        }
        return buffer.toArray(new String[0]);
    }
}
