/*
 * Checks ConditionMapper's lookup from a numeric weather condition code to a display string and a
 * drawable resource, run under Robolectric so that the string resources resolve through a real
 * application context.
 */
package com.talvivia.android.weatherlibrary.condition;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talvivia.android.weatherlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConditionMapperTest {

    @Test
    public void codesMapToTheirTextAndIcon() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Tornado", ConditionMapper.getConditionDescription(context, 0));
        assertEquals("Sunny", ConditionMapper.getConditionDescription(context, 32));
        assertEquals("Isolated Thundershowers", ConditionMapper.getConditionDescription(context, 47));
        // Both 3200 and 48 are expected to give the fallback text; 48 is one past 47, the highest
        // code that gets its own text here.
        assertEquals("Not Available", ConditionMapper.getConditionDescription(context, 3200));
        assertEquals("Not Available", ConditionMapper.getConditionDescription(context, 48));
        assertEquals(R.drawable.nbt_libs_weather_condition_icon_clear_night, ConditionMapper.getConditionIcon(31));
        // A negative code is expected to fall back to the not-available icon.
        assertEquals(R.drawable.nbt_libs_weather_condition_icon_not_available, ConditionMapper.getConditionIcon(-1));
    }
}
