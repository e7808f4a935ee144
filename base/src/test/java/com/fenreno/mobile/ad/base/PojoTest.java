/*
 * Checks Pojo's reflective JSON mapping. A generic reply parses through a TypeToken type,
 * including its nested platform list. Any key without a matching field makes the whole parse
 * return null. Fields take nested Pojos, and strings and numbers convert to each field's declared
 * type. A null field comes back null after toJsonString and fromJson. A field typed by a type
 * variable stays null when no type arguments are known.
 */
package com.fenreno.mobile.ad.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenreno.mobile.ad.base.internal.service.pojo.AdPlatform;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdResponse;
import com.fenreno.mobile.ad.base.internal.service.pojo.AdSense;
import com.fenreno.mobile.ad.base.internal.service.pojo.Pojo;
import com.fenreno.mobile.ad.base.utils.typetoken.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies a working org.json; in a plain JVM test the Android stub classes would
 * throw.
 */
@RunWith(RobolectricTestRunner.class)
public class PojoTest {

    /**
     * Built once; the anonymous subclass keeps AdResponse<AdSense>, so data is parsed as an
     * AdSense.
     */
    private static final java.lang.reflect.Type AD_SENSE_REPLY = new TypeToken<AdResponse<AdSense>>() {
    }.getType();

    @Test
    public void adSenseReplyParsesWithItsPlatformList() throws Exception {
        AdResponse<AdSense> reply = Pojo.parseJson(AD_SENSE_REPLY, new JSONObject("{\"ret\":0,\"msg\":\"ok\",\"data\":"
                + "{\"unitId\":\"u1\",\"xuid\":7,\"adType\":1,\"width\":320,\"height\":50,\"realUid\":\"r1\","
                + "\"url\":\"http://host/a.png\",\"contentUrl\":\"http://host/\",\"platForm\":"
                + "[{\"adPlatform\":\"ad_gdt\",\"priority\":1,\"weight\":5},{\"adPlatform\":\"ad_self\",\"priority\":2,\"weight\":1}]}}"));

        AdSense sense = reply.getData();
        assertEquals(0, reply.getRet());
        assertEquals(7, sense.getXuid());
        assertEquals(320, sense.getWidth());
        assertEquals("http://host/a.png", sense.getUrl());
        // The list keeps the JSON order: index 0 is the entry with weight 5 and index 1 is
        // ad_self.
        assertEquals(2, sense.getPlatForm().size());
        assertEquals("ad_self", sense.getPlatForm().get(1).getAdPlatform());
        assertEquals(5, sense.getPlatForm().get(0).getWeight());
    }

    @Test
    public void unknownKeyFailsTheParse() throws Exception {
        // An unknown key at the top ("code") or inside data ("size") each makes the whole reply
        // null, not just the inner object.
        assertNull(Pojo.parseJson(AD_SENSE_REPLY, new JSONObject("{\"ret\":0,\"msg\":\"ok\",\"code\":1}")));
        assertNull(Pojo.parseJson(AD_SENSE_REPLY, new JSONObject("{\"ret\":0,\"data\":{\"unitId\":\"u1\",\"size\":3}}")));
    }

    /** A model with a nested plain Pojo, a boxed number and a String. */
    public static class Holder extends Pojo {
        /**
         * Package-private fields still get filled, so parseJson reaches fields that are not
         * public.
         */
        AdPlatform platform;
        Integer count;
        String name;
    }

    @Test
    public void fieldsTakeNestedPojosAndScalarsOfTheOtherJsonKind() throws Exception {
        Holder holder = Pojo.parseJson(Holder.class, new JSONObject(
                "{\"platform\":{\"adPlatform\":\"ad_self\",\"priority\":2,\"weight\":1},\"count\":\"3\",\"name\":5}"));
        assertEquals("ad_self", holder.platform.getAdPlatform());
        // "3", a JSON string, becomes Integer 3, and 5, a JSON number, becomes the String "5".
        assertEquals(Integer.valueOf(3), holder.count);
        assertEquals("5", holder.name);

        // After the round trip the null field is still null, while the other values survive it.
        holder.platform = null;
        Holder copy = Pojo.fromJson(holder.toJsonString(), Holder.class);
        assertNull(copy.platform);
        assertEquals(Integer.valueOf(3), copy.count);
    }

    @Test
    public void typeVariableFieldWithoutTypeArgumentsStaysNull() throws Exception {
        // With raw AdResponse.class nothing binds T, so data stays null even though the JSON
        // carries it, while msg still parses.
        AdResponse<?> reply = Pojo.fromJson("{\"ret\":0,\"msg\":\"ok\",\"data\":{\"unitId\":\"u1\"}}", AdResponse.class);
        assertEquals("ok", reply.getMsg());
        assertNull(reply.getData());
    }
}
