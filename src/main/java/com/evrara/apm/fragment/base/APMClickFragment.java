package com.evrara.apm.fragment.base;

import com.evrara.apm.fragment.APMFragment;

/**
 * A screen of the module made of tappable rows: the rows answer through the screen's onClick and
 * get the pressed look of onTouch (both from the base screen).
 */
public abstract class APMClickFragment extends APMFragment {
}
