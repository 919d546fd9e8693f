package app.download;

import androidx.activity.result.ActivityResultLauncher;

import java.util.concurrent.atomic.AtomicInteger;

import r7.h0_2;
import r7.w_2;

public abstract class LauncherProvidersKt {
   private static final AtomicInteger requestCounter = new AtomicInteger();
   // Property references for the two delegated "launcher" values
   static final x7.i_2[] launcherProperties = new x7.i_2[]{h0_2.d(new w_2(LauncherProvidersKt.class, "launcher", "<v#0>", 1)), h0_2.d(new w_2(LauncherProvidersKt.class, "launcher", "<v#1>", 1))};

   /**
    * Each getter reads the delegated value through a fixed index into launcherProperties, so
    * reordering that array swaps which launcher each one returns.
    */
   public static final ActivityResultLauncher getFirstLauncher(t7.b_2 $this$launcher) {
      return firstLauncher($this$launcher);
   }

   public static final ActivityResultLauncher getSecondLauncher(t7.b_2 $this$launcher) {
      return secondLauncher($this$launcher);
   }

   private static final ActivityResultLauncher firstLauncher(t7.b_2 $this$firstLauncher) {
      return (ActivityResultLauncher)$this$firstLauncher.a(null, launcherProperties[0]);
   }

   /**
    * Same lookup, through the second property reference.
    */
   private static final ActivityResultLauncher secondLauncher(t7.b_2 $this$secondLauncher) {
      return (ActivityResultLauncher)$this$secondLauncher.a(null, launcherProperties[1]);
   }
}
