/*
 * Turns an IBinder into an IClearcut. A null binder gives null, a local object implementing the
 * interface is returned as it is, and any other binder is wrapped in a ClearcutProxy.
 */
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;

public abstract class ClearcutStub extends ClearcutBinderBase implements IClearcut {
  public static IClearcut asInterface(IBinder binder) {
      if (binder == null) return null;
      IInterface i = binder.queryLocalInterface("com.google.android.gms.ads.clearcut.IClearcut");
      if (i instanceof IClearcut) return (IClearcut)i;
      return new ClearcutProxy(binder);
  }

  protected ClearcutStub() {
    super(null);
  }
}
