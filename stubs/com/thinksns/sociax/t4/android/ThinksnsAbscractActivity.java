// Stand-in for the SNS SDK's base activity, written from the app's callers.
package com.thinksns.sociax.t4.android;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ThinksnsAbscractActivity extends AppCompatActivity {

    /**
     * The name under which this page is recorded, or null.
     */
    public String getPageRecordTag() {
        return null;
    }
}
