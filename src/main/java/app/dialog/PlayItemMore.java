/*
 * Immutable pair of int values, icon and name, with equality, hashing and a text form that all
 * depend on both.
 */
package app.dialog;

public final class PlayItemMore {
   private int icon;
   private int name;

   public PlayItemMore(int icon, int name) {
      this.icon = icon;
      this.name = name;
   }

   @Override
   public boolean equals(Object other) {
      // Two items are equal only when both the icon and the name match.
      boolean result = true;
      if (this == other) {
         result = true;
      } else if (!(other instanceof PlayItemMore)) {
         result = false;
      } else {
         if (this.icon != ((PlayItemMore)other).icon) {
            result = false;
         } else if (this.name != ((PlayItemMore)other).name) {
            result = false;
         }

         return result;
      }

      return result;
   }

   public final int getIcon() {
      return this.icon;
   }

   public final int getName() {
      return this.name;
   }

   @Override
   public int hashCode() {
      // For example, icon 2 and name 5 give 2 * 31 + 5 = 67.
      return this.icon * 31 + this.name;
   }

   @Override
   public String toString() {
      return "PlayItemMore(icon=" + this.icon + ", name=" + this.name + ')';
   }
}
