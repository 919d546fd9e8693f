/*
 * Reads ActivityResultLauncher values from Kotlin read-only property delegates. Each public getter
 * forwards to a private one that passes the delegate a fixed KProperty describing a property named
 * launcher.
 */
package app.download;

import androidx.activity.result.ActivityResultLauncher;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public abstract class LauncherProvidersKt {
   private static final AtomicInteger requestCounter = new AtomicInteger();
   // Property references for the two delegated "launcher" values
   static final KProperty[] launcherProperties = new KProperty[]{Reflection.property0(new PropertyReference0Impl(LauncherProvidersKt.class, "launcher", "<v#0>", 1)), Reflection.property0(new PropertyReference0Impl(LauncherProvidersKt.class, "launcher", "<v#1>", 1))};

   /**
    * The first and second getters differ only in which entry of launcherProperties reaches the
    * delegate.
    */
   public static final ActivityResultLauncher getFirstLauncher(ReadOnlyProperty $this$launcher) {
      return firstLauncher($this$launcher);
   }

   public static final ActivityResultLauncher getSecondLauncher(ReadOnlyProperty $this$launcher) {
      return secondLauncher($this$launcher);
   }

   private static final ActivityResultLauncher firstLauncher(ReadOnlyProperty $this$firstLauncher) {
      // thisRef is null because the referenced property has no owning object.
      return (ActivityResultLauncher)$this$firstLauncher.getValue(null, launcherProperties[0]);
   }

   private static final ActivityResultLauncher secondLauncher(ReadOnlyProperty $this$secondLauncher) {
      return (ActivityResultLauncher)$this$secondLauncher.getValue(null, launcherProperties[1]);
   }
}
