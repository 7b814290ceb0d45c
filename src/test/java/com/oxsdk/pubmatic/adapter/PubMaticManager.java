package com.oxsdk.pubmatic.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The optional adapter class PubMaticReflector looks up, as an app that carries it would have. */
public class PubMaticManager {
    public static final PubMaticManager INSTANCE = new PubMaticManager();
    public final List<Context> inits = new ArrayList<>();

    public void init(Context context) {
        inits.add(context);
    }
}
