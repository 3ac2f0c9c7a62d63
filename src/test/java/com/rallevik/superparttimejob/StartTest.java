package com.rallevik.superparttimejob;

import android.support.v4.app.Fragment;

import com.rallevik.superparttimejob.activity.main.MainActivity;
import com.rallevik.superparttimejob.fragment.main.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launchesToTheHomeTab() {
        MainActivity activity = start(MainActivity.class);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
        assertTrue(String.valueOf(shown), shown instanceof HomeFragment);
    }
}
