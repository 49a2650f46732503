/*
 * Starts an activity that sets no content view, and its initViews step does nothing.
 */
package com.valvorix.mschool;

import android.app.Activity;
import android.os.Bundle;

public class PingLunActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {

    }

}
