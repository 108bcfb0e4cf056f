/*
 * Builds a canonical query string from name/value pairs: names are sorted and joined as name=value
 * separated by &.
 */
package com.master.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

public class CommonUtil {
    /**
     * Names sort in case-sensitive String order; [b=2, a=1] becomes "a=1&b=2", and an empty list
     * gives "". A repeated name keeps only its last value in the map but stays twice in the name
     * list, so it appears twice with that value. A null value prints as "null".
     */
    public static String sort(ArrayList<NameValuePair> list) {

        Map<String, String> map = new HashMap<String, String>();
        ArrayList<String> strList = new ArrayList<String>();

        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getName();
            String value = list.get(i).getValue();

            map.put(name, value);
            strList.add(name);
        }

        String[] dictionary = strList.toArray(new String[strList.size()]);

        Arrays.sort(dictionary);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < dictionary.length; i++) {
            builder.append(dictionary[i]).append("=").append(map.get(dictionary[i]));
            if (i < dictionary.length - 1)
                builder.append("&");
        }
        return builder.toString();
    }
}
