/*
 * A GroupAdapter on the group home item layout whose initConfig also enables stable ids.
 */
package com.normevia.withu.group;

import base.core.res.Layouts;

/**
 * 程序组 Adapter
 */
public final class HomeGroupAdapter extends GroupAdapter {

    public HomeGroupAdapter() {
        super(Layouts.group_home_item);
    }

    @Override
    public void initConfig() {
        super.initConfig();
        setHasStableIds(true);
    }

}
