/*
 * Splits '@'-separated tag strings into JSON objects and shifts characters of strings by a fixed
 * amount. Both parse methods copy split fields 0, 1 and 3 through 9 to named keys and differ only
 * in the key used for field 0 (TRT or tag_id). Field 2 is not stored.
 */
package com.brarodor.kopay.tagswriter;

import org.json.JSONException;
import org.json.JSONObject;

public class DecryptData {
    static int shift = 3;

    /**
     * Input with fewer than ten fields throws ArrayIndexOutOfBoundsException, which is not caught
     * here. Only a JSONException makes the method return null.
     */
    public static JSONObject decrypt(String data) {
        String[] spliter = data.split("@");
        JSONObject json = new JSONObject();
        try {
            json.accumulate("TRT", spliter[0]);
            json.accumulate("TAGV", spliter[1]);
            json.accumulate("TAGNT", spliter[3]);
            json.accumulate("SIGN", spliter[4]);
            json.accumulate("BONBU", spliter[5]);
            json.accumulate("GISA", spliter[6]);
            json.accumulate("MER", spliter[7]);
            json.accumulate("TBL", spliter[8]);
            json.accumulate("FILLER", spliter[9]);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Adds shift to each UTF-16 char, so "abc" becomes "def". Char arithmetic wraps past 65535,
     * and caesarDecrypt subtracts the same shift to restore the text.
     */
    public static String caesarEncrypt(String text) {
        char[] tmp = text.toCharArray();
        for (int i = 0; i < tmp.length; i++)
            tmp[i] += shift;
        return String.valueOf(tmp);
    }

    public static String caesarDecrypt(String cipher) {
        char[] tmp = cipher.toCharArray();
        for (int i = 0; i < tmp.length; i++)
            tmp[i] -= shift;
        return String.valueOf(tmp);
    }

    public static JSONObject TagDecrypt(String data) {
        String[] spliter = data.split("@");
        JSONObject json = new JSONObject();
        try {
            json.accumulate("tag_id", spliter[0]);
            json.accumulate("TAGV", spliter[1]);
            json.accumulate("TAGNT", spliter[3]);
            json.accumulate("SIGN", spliter[4]);
            json.accumulate("BONBU", spliter[5]);
            json.accumulate("GISA", spliter[6]);
            json.accumulate("MER", spliter[7]);
            json.accumulate("TBL", spliter[8]);
            json.accumulate("FILLER", spliter[9]);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }
}
