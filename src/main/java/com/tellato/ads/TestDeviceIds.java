/*
 * Supplies a fixed, unmodifiable list of device IDs that loadInterstitial adds as test devices on
 * every Admob request. The double-brace block fills an anonymous ArrayList subclass, which is then
 * wrapped, so any add or remove on testDeviceIds throws. The interface field is implicitly public,
 * static and final.
 */
package com.tellato.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface TestDeviceIds {
    List<String> testDeviceIds = Collections.unmodifiableList(new ArrayList<String>() {{
        add("8F75ECD198D8ACD84DCB24438AB145D1");
        add("70DBF814E42BBC4677FCEDE2B1C89C7E");
        add("856B01DCE4C439FBC2E2402FE1E0368B");
        add("282E17B9825699B283A004BA4A420725");
        add("1BDBC3529313F8C00346EC959354BF27");
        add("8963D7995845FE42BCFCCB1B0460083C");
        add("9907D78B4680D63360EEF8AD6A5E33CE");
        add("E2834968F7F65A681108C000401ED1CF");
        add("DF567A2598DD2B11C042FFF310C258D6");
        add("41551FF0BC8282253BEED79667A79C4D");
        add("B904DBDE4BA8C1199273C95B9C975740");
        add("41551FF0BC8282253BEED79667A79C4D");
    }});
}
