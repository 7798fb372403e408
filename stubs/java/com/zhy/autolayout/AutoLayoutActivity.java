// Stand-in for AutoLayout's com.zhy.autolayout.AutoLayoutActivity (no registry serves it).
// The root of every screen: a plain AppCompatActivity, layouts keep their given sizes.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
