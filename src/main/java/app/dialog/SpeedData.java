/*
 * A value holder for a named speed and a flag. The two-argument constructor sets the flag to
 * false, and equals, hashCode and toString all use the three fields.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SpeedData {
  public SpeedData(String name, float speed, boolean isDefaultHigh) {
    Intrinsics.checkNotNullParameter(name, "name");
    this.name = name;
    this.speed = speed;
    this.isDefaultHigh = isDefaultHigh;
  }
  
  public SpeedData(String name, float speed) {
    this(name, speed, false);
  }
  
  public final String getName() { return this.name; }
  
  public final float getSpeed() { return this.speed; }
  
  public final boolean isDefaultHighSpeed() { return this.isDefaultHigh; }
  
  @Override
  public boolean equals(Object paramObject) {
    if (this == paramObject)
      return true; 
    if (!(paramObject instanceof SpeedData))
      return false; 
    if (!Intrinsics.areEqual(this.name, ((SpeedData)paramObject).name))
      return false; 
    // Unlike ==, Float.compare treats NaN as equal to itself and 0.0 as different from -0.0.
    if (Float.compare(this.speed, ((SpeedData)paramObject).speed) != 0)
      return false; 
    return (this.isDefaultHigh == ((SpeedData)paramObject).isDefaultHigh);
  }
  
  @Override
  public int hashCode() {
    int i = this.name.hashCode();
    int k = Float.floatToIntBits(this.speed);
    boolean bool = this.isDefaultHigh;
    int j = bool ? 1 : 0;
    // Example: a name hash of 100, speed 0.0 (bits 0) and flag true give (100*31 + 0)*31 + 1 =
    // 96101; larger values wrap in int arithmetic.
    return (i * 31 + k) * 31 + j;
  }
  
  /**
   * Prints, for example, SpeedData(name=a, speed=1.5, isDefaultHigh=false).
   */
  @Override
  public String toString() { return "SpeedData(name=" + this.name + ", speed=" + this.speed + ", isDefaultHigh=" + this.isDefaultHigh + ')'; }
  
  private String name;
  
  private float speed;
  
  private boolean isDefaultHigh;
  
  // Default-argument bridge: bit 4 of the mask means isDefaultHigh was omitted and defaults to false
  public SpeedData(String paramString, float paramFloat, boolean paramBoolean, int paramInt, DefaultConstructorMarker paramDefaultConstructorMarker) {
    this(paramString, paramFloat, (paramInt & 4) != 0 ? false : paramBoolean);
  }
}
