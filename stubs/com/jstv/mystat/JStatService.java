// Stand-in for the JStat analytics SDK: records what it is given; sends nothing.
package com.jstv.mystat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JStatService {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String projectId, String endpoint) {
        calls.add("init " + projectId + "|" + endpoint);
    }
}
