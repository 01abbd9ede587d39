// Stand-in for the Allyes analytics count event: keeps the values the app's Monitor builds it from.
package com.allyes.analytics.data.message;

import java.util.Arrays;

public class CountEvent {
    private final String[] values;

    public CountEvent(String... values) {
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
