/*
 * Fragment base type that adds nothing to the platform Fragment.
 */
package com.mivevel.miaoxintong.base;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
