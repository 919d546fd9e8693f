/*
 * Pairs a placement's id, name and code with the list of adapters that MediationAds tries in
 * order.
 */
package com.welnedor.mediation.sdk.distribution;

import java.util.ArrayList;
import java.util.List;

/** One ad position and its adapters, tried in order. */
class Placement {
    final int id;
    final String name;
    final String positionCode;
    private List<MediationAdapter> adapters = new ArrayList<>();

    Placement(int id, String name, String positionCode) {
        this.id = id;
        this.name = name;
        this.positionCode = positionCode;
    }

    void setAdapters(List<MediationAdapter> adapters) {
        // Null becomes an empty list, so callers can test isEmpty without a null check.
        this.adapters = adapters != null ? adapters : new ArrayList<>();
    }

    List<MediationAdapter> getAdapters() {
        return adapters;
    }
}
