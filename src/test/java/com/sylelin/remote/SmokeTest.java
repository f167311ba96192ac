package com.sylelin.remote;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        ActivationActivity a = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        assertEquals("未激活", a.binding.statusTitle.getText().toString());
    }
}
