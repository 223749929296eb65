// Stand-in for the ads SDK, which no registry serves: an ad request with its extras bundle per
// adapter class, made by the builder c_2.a.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class c_2 {
    final Map<String, Bundle> extras;

    private c_2(Map<String, Bundle> extras) {
        this.extras = extras;
    }

    public static final class a {
        private final Map<String, Bundle> extras = new LinkedHashMap<>();

        public a a(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass.getSimpleName(), networkExtras);
            return this;
        }

        public c_2 a() {
            return new c_2(new LinkedHashMap<>(extras));
        }
    }
}
