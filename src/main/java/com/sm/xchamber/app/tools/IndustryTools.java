/*
 * Wraps an industry list together with the index of a default entry, ready for a picker.
 */
package com.sm.xchamber.app.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndustryTools {

    //{"data": 行业列表, "select": 默认行业(id 或名称)的位置, 没有为 0}
    public static Map<String, Object> onParseIndustry(List<Map<String, String>> list, String def) {
        if (list == null) list = new ArrayList<>();
        int select = 0;
        for (int i = 0; i < list.size(); i++) {
            Map<?, ?> m = list.get(i);//值可能是数字
            // Values are compared as text, so a numeric id 3 matches def "3". The first match
            // wins, and no match leaves 0, the same result as a match at index 0.
            if (def != null && (def.equals("" + m.get("id")) || def.equals("" + m.get("name")))) {
                select = i;
                break;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("data", list);
        map.put("select", select);
        return map;
    }
}
