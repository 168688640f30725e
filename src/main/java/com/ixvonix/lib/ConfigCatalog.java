package com.ixvonix.lib;

import com.live.wallpaper.free.background.phone.launcher.theme.pink.fashion.girl.R;
import com.qisi.plugin.manager.App;

import java.util.Arrays;
import java.util.List;

/**
 * The app's configuration: the packages for which the tools are switched off.
 */
public class ConfigCatalog {

    public static List<String> getCatalog() {
        // Read anew on every call; needs App.onCreate to have set the context first.
        return Arrays.asList(App.getAppContext().getResources().getStringArray(R.array.tool_blocked_packages));
    }
}
