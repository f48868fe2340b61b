package com.welrozo.im.module.browser.dcloud;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Host of the mini-app pages; none is recorded by name.
 */
public class OncePlusActivity extends AppCompatActivity {

    public String getPageRecordTag() {
        return null;
    }
}
