/*
 * Activity that only calls the superclass onCreate and sets no layout.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 品类详情
 */
public class CategoryDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
