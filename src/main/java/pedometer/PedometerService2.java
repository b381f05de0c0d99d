/*
 * Binder interface that declares no service methods of its own. Stub is the Binder on the service
 * side. asInterface turns an IBinder into a PedometerService2: it returns the local Stub when the
 * binder lives in this process and a Proxy otherwise. Stub answers only the interface-descriptor
 * query; every other transaction code falls through to Binder's default handling.
 */
package pedometer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PedometerService2 extends IInterface {

	public abstract static class Stub extends Binder implements PedometerService2 {
		private static final String DESCRIPTOR = "com.fenbevex.android.aidl.IPedometerService";

		public Stub() {
			// Registering under DESCRIPTOR is what lets queryLocalInterface return this object in
			// asInterface.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into a PedometerService2 interface, generating
		 * a proxy if needed.
		 */
		public static PedometerService2 asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof PedometerService2))) {
				return ((PedometerService2) iin);
			}
			// The binder belongs to another process, so the Proxy just wraps the remote reference.
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements PedometerService2 {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

		}
	}

}
