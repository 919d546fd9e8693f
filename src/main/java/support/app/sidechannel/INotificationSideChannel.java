/*
 * Defines a Binder interface with one call, enqueueNotification. Stub.asInterface returns the
 * object registered under DESCRIPTOR when the binder is local, and otherwise wraps the binder in a
 * Proxy. The Proxy writes the arguments into a Parcel and sends transaction code 1 as a one-way
 * call. ParcelUtils writes the Notification behind a presence marker so that null can also be
 * sent.
 */
package support.app.sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface INotificationSideChannel extends IInterface {
   String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

   void enqueueNotification(String packageName, int id, String tag, Notification notification) throws RemoteException;

   public abstract static class Stub extends Binder implements INotificationSideChannel {
      public static INotificationSideChannel asInterface(IBinder binder) {
         // A null binder gives null rather than a Proxy.
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface(INotificationSideChannel.DESCRIPTOR);
            return (INotificationSideChannel)((INotificationSideChannel)(localInterface != null && localInterface instanceof INotificationSideChannel ? (INotificationSideChannel)localInterface : new INotificationSideChannel.Stub.Proxy(binder)));
         }
      }

      private static class Proxy implements INotificationSideChannel {
         private IBinder remote;

         Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public void enqueueNotification(String packageName, int id, String tag, Notification notification) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               // The interface token goes first so the receiver can check the descriptor; the
               // field order that follows must match the order the receiver reads in.
               data.writeInterfaceToken(INotificationSideChannel.DESCRIPTOR);
               data.writeString(packageName);
               data.writeInt(id);
               data.writeString(tag);
               ParcelUtils.writeTypedObject(data, notification, 0);
               // Flag 1 is FLAG_ONEWAY, so no reply Parcel is passed and the call returns without
               // waiting for the receiver.
               this.remote.transact(1, data, (Parcel)null, 1);
            } finally {
               // Recycling in finally returns the Parcel even when transact throws.
               data.recycle();
            }

         }
      }
   }

   public abstract static class ParcelUtils {
      // Writes 1 followed by the object, or 0 when it is null.
      private static void writeTypedObject(Parcel parcel, Parcelable value, int flags) {
         if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
         } else {
            parcel.writeInt(0);
         }

      }
   }
}
