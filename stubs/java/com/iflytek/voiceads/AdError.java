// Stand-in for iFlytek voice ads' AdError: why no ad came (the ad service is not rebuilt). Not the
// iFlytek SDK.
package com.iflytek.voiceads;

public class AdError {
    private final String description;

    AdError(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
