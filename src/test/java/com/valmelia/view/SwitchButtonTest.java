package com.valmelia.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchButtonTest {

    @Test
    public void tapTogglesFromTheSetStateAndReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchButton button = new SwitchButton(activity, null);
        final List<Boolean> reported = new ArrayList<>();
        button.setChecked(true);
        button.setmOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void OnCheckedChanged(boolean isOpen) {
                reported.add(isOpen);
            }
        });
        button.performClick();
        button.performClick();
        assertEquals(Arrays.asList(false, true), reported);
    }
}
