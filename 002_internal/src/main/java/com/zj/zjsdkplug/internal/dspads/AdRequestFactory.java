/*
 * Builds a DSP ad request of a subclass the caller chooses, filling in the position id, app id,
 * user id and download-confirm flag from the ad item's parameters. It returns null when no
 * position id is found or the subclass cannot be constructed.
 */
package com.zj.zjsdkplug.internal.dspads;

import com.ipd.dsp.request.DspAdRequest;
import com.zj.zjsdkplug.internal.adparams.AdItem;
import com.zj.zjsdkplug.internal.adparams.ParamReader;
import com.zj.zjsdkplug.internal.util.StringUtils;

public class AdRequestFactory {
    public static <T extends DspAdRequest> T createRequest(AdItem adItem, String userId, Class<T> cls) {
        T request;
        ParamReader paramReader;
        // The "pos_id" parameter wins and the item's own posId is the fallback; a null item or
        // null params gives null.
        String posId = (adItem == null || (paramReader = adItem.params) == null) ? null : paramReader.getString("pos_id", adItem.posId);
        if (!StringUtils.isNotEmpty(posId)) {
            return null;
        }
        try {
            // Reflection needs a public constructor that takes the position id as its only
            // argument.
            request = cls.getConstructor(String.class).newInstance(posId);
        } catch (Throwable ignored) {
            request = null;
        }
        if (request != null) {
            // Params is known to be non-null here, because finding posId required it.
            String appId = adItem.params.getValue("app_id");
            if (StringUtils.isNotEmpty(appId)) {
                request.setAppId(appId);
            }
            if (StringUtils.isNotEmpty(userId)) {
                request.setUserId(userId);
            }
            try {
                // A missing "download_confirm" defaults to 1, so confirmation stays on unless the
                // parameter holds another value.
                request.isDownloadConfirm(adItem.params.getInt("download_confirm", 1) == 1);
            } catch (Throwable ignored) {
            }
        }
        return request;
    }
}
