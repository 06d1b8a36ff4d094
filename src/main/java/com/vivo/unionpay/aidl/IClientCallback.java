/*
 * Defines a one-method Binder interface through which a client receives an int type and a string
 * message. The Stub is the receiving side and the Proxy is the calling side. The Proxy writes the
 * interface token, the type and the message into a Parcel and transacts with code 1. The remote
 * Stub's onTransact checks the token, reads the two values back in the same order and calls
 * doCommandCallback. asInterface returns a binder from the same process as it is and wraps any
 * other binder in a Proxy.
 */
package com.vivo.unionpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IClientCallback extends IInterface {
    void doCommandCallback(int type, String msg) throws RemoteException;

    public abstract static class Stub extends Binder implements IClientCallback {
        private static final String DESCRIPTOR = "com.vivo.unionpay.aidl.IClientCallback";
        static final int TRANSACTION_doCommandCallback = 1;

        /**
         * Registering this object under the descriptor lets queryLocalInterface on the same binder
         * return it, so asInterface skips the Proxy inside one process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IClientCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IClientCallback ? (IClientCallback) iin : new IClientCallback.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_doCommandCallback:
                    // Throws if the caller wrote a different interface token. The int is read
                    // before the string because the Proxy writes them in that order.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.doCommandCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Only the first non-null implementation is kept. A second call after one succeeded
         * throws, while null returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(IClientCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IClientCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IClientCallback {
            private IBinder mRemote;
            public static IClientCallback sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void doCommandCallback(int type, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(msg);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_doCommandCallback, _data, _reply, 0);
                    // transact returns false when the remote onTransact does not handle the code.
                    // Only then, and only if a default is set, does the call run locally, and the
                    // reply is not read.
                    if (!_status && IClientCallback.Stub.getDefaultImpl() != null) {
                        IClientCallback.Stub.getDefaultImpl().doCommandCallback(type, msg);
                        return;
                    }

                    _reply.readException();
                } finally {
                    // Parcels come from a pool, so both are returned in finally even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * A no-op implementation whose asBinder is null, usable as the default set through
     * setDefaultImpl.
     */
    class Default implements IClientCallback {
        public void doCommandCallback(int msgType, String cmd) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
