// Stand-in for the Allyes analytics page event: keeps the values the app's Monitor builds it from.
package com.allyes.analytics.data.message;

import java.util.Arrays;

public class PageEvent {
    private final String[] values;

    public PageEvent(String... values) {
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
