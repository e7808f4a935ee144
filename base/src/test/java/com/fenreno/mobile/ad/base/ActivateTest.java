package com.fenreno.mobile.ad.base;

import com.fenreno.mobile.ad.base.api.Ads;

import org.junit.Test;

public class ActivateTest extends AdsTestBase {

    @Test
    public void knownKeyActivatesAndARepeatSucceedsWithoutRequest() {
        Ads ads = Ads.getInstance(context);
        ads.activate(APP_KEY, events);
        expect("active");
        // The server would refuse this key: success shows that no request was made.
        ads.activate("not-a-key", events);
        expect("active");
    }

    @Test
    public void unknownKeyFails() {
        // A fresh SDK given an unknown key reports inactive, with the key itself in the message.
        Ads.getInstance(context).activate("not-a-key", events);
        expect("inactive unknown appkey: not-a-key");
    }
}
