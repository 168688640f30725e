/*
 * Records the app's install channel once in a preference, choosing it from referrer parameters
 * through ChannelSource detectors, and shares one lazily created instance. resolveChannel turns a
 * non-empty referrer map into a ChannelRequest and then reads the saved channel on an io thread. A
 * saved not-set value may be upgraded to the Facebook channel, and any other saved value is left
 * alone. When nothing is saved and a request exists, the not-set and keyboard detectors may pick a
 * channel, with organic otherwise. The result and any error are ignored.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.live.wallpaper.free.background.phone.launcher.theme.pink.fashion.girl.R;
import com.qisi.plugin.manager.App;

import java.util.Map;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelTracker {

    public static final String PREF_INSTALL_CHANNEL = "pref_install_channel";

    private static ChannelTracker instance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public synchronized static ChannelTracker getInstance() {
        if (instance == null) {
            instance = new ChannelTracker();
        }
        return instance;
    }

    private ChannelTracker() {
    }

    public void reportChannel(@Nullable String deferredParams, @Nullable Map<String, String> guidReferrerParams) {
        resolveChannel(deferredParams, guidReferrerParams, null, null, null);
    }

    public void resolveChannel(@Nullable final String deferredParams, @Nullable Map<String, String> guidReferrerParams,
                               @Nullable final String nomedalSource, @Nullable final String ampinsource, @Nullable final String pluginSource) {
        final ChannelRequest request;
        // A null or empty map gives no request, so when no channel is saved nothing gets written.
        if (guidReferrerParams != null && guidReferrerParams.size() > 0) {
            request = new ChannelRequest(guidReferrerParams);
        } else {
            request = null;
        }
        Single.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Holds a string resource id and stays organic unless a branch below replaces it.
                int channelToSave = R.string.channel_organic;
                // Without an app context the callable returns without saving anything.
                Context context = App.getAppContext();
                if (context != null) {
                    final Resources resources = context.getResources();
                    String installChannel = getSavedChannel();

                    String channelNotSet = resources.getString(R.string.channel_not_set);
                    String channelFb = resources.getString(R.string.channel_fb);
                    // TextUtils.equals treats a null saved value as unequal to both strings, so a
                    // missing channel falls through to the last branch.
                    if (TextUtils.equals(installChannel, channelNotSet)) {
                        // upgrade for not_set
                        if (checkSource(new ChannelDetectorFacebook(request))) {
                            // Only a stored not-set value can be upgraded, and only to the
                            // Facebook channel.
                            PreferenceHelper.putString(context, PREF_INSTALL_CHANNEL, channelFb);
                        }
                    } else if (TextUtils.equals(installChannel, channelFb)) {
                    } else if (!TextUtils.isEmpty(installChannel)) {
                    } else if (request != null) {
                        if (!checkSource(new ChannelDetectorFacebook(request))) {
                            if (checkSource(new ChannelDetectorNotSet(request))) {
                                channelToSave = R.string.channel_not_set;
                            } else if (checkSource(new ChannelDetectorKeyboard(request))) {
                                channelToSave = R.string.channel_kb;
                            }
                        }
                        if (channelToSave > 0) {
                            PreferenceHelper.putString(context, PREF_INSTALL_CHANNEL, resources.getString(channelToSave));
                        }
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Void>() {
                    // Anything thrown in the callable ends here and is dropped, leaving the
                    // preference as it was.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                });
    }

    private boolean checkSource(@NonNull ChannelSource source) {
        return source.matches();
    }

    /**
     * Null when there is no app context or nothing has been saved yet; that null is what lets
     * resolveChannel run the detectors.
     */
    @Nullable
    public String getSavedChannel() {
        Context context = App.getAppContext();
        if (context != null) {
            return PreferenceHelper.getString(context, PREF_INSTALL_CHANNEL, null);
        }
        return null;
    }
}
