// Stand-in for the EaseUI base activity (com.hyphenate.easeui.ui.EaseBaseActivity): the base of every app screen, an androidx FragmentActivity.
package com.hyphenate.easeui.ui;

import androidx.fragment.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
