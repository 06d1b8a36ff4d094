/*
 * Defines the Binder interface a client uses to reach a command service: it registers an
 * IClientCallback with a package name and SDK version code, sends a typed command string, and
 * hands over a binder with a process name. Each Proxy method writes the interface token and its
 * arguments into a Parcel and transacts with its own code. The Stub's onTransact matches the code,
 * checks the token, reads the arguments back in the same order and calls the implementation. The
 * Stub, the Proxy and the process-wide default work as in IClientCallback, and the default is used
 * only when a transaction goes unhandled.
 */
package com.vivo.unionpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommandService extends IInterface {
    void registerClient(IClientCallback callback, String pkg, int sdkVerCode) throws RemoteException;

    void doCommand(int type, String cmd, String clientPkg, int sdkVerCode) throws RemoteException;

    void registerProcessDeath(IBinder process, String pName) throws RemoteException;

    public abstract static class Stub extends Binder implements ICommandService {
        private static final String DESCRIPTOR = "com.vivo.unionpay.aidl.ICommandService";
        /**
         * Codes are matched across processes, so both sides must agree on them. doCommand is 1,
         * registerClient is 2 and registerProcessDeath is 3, regardless of the order in which the
         * interface declares them.
         */
        static final int TRANSACTION_doCommand = 1;
        static final int TRANSACTION_registerClient = 2;
        static final int TRANSACTION_registerProcessDeath = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICommandService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof ICommandService ? (ICommandService) iin : new ICommandService.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_doCommand:
                    // Reads int, string, string, int, mirroring the writes in doCommand. Changing
                    // the order on one side alone would mix up the fields.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    this.doCommand(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerClient:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder and is wrapped by
                    // IClientCallback.Stub.asInterface. A null binder gives a null callback, and a
                    // binder from another process gives a Proxy that calls back across Binder.
                    IClientCallback _arg01 = com.vivo.unionpay.aidl.IClientCallback.Stub.asInterface(data.readStrongBinder());
                    String _arg12 = data.readString();
                    int _arg21 = data.readInt();
                    this.registerClient(_arg01, _arg12, _arg21);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerProcessDeath:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is passed on as it is, without being wrapped in an interface.
                    android.os.IBinder _arg02 = data.readStrongBinder();
                    String _arg13 = data.readString();
                    this.registerProcessDeath(_arg02, _arg13);
                    reply.writeNoException();
                    return true;
                // A descriptor query, answered without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Keeps only the first non-null default. A second call once one is set throws
         * IllegalStateException, and null returns false.
         */
        public static boolean setDefaultImpl(ICommandService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ICommandService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements ICommandService {
            private IBinder mRemote;
            public static ICommandService sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void registerClient(IClientCallback callback, String pkg, int sdkVerCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder. Otherwise its asBinder is sent,
                    // which for a Stub is the object itself.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeString(pkg);
                    _data.writeInt(sdkVerCode);
                    // A false result means the remote did not handle code 2. The call then goes to
                    // the default implementation if one is set, and the reply is not read.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_registerClient, _data, _reply, 0);
                    if (!_status && ICommandService.Stub.getDefaultImpl() != null) {
                        ICommandService.Stub.getDefaultImpl().registerClient(callback, pkg, sdkVerCode);
                        return;
                    }

                    // Rethrows on this side any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both pooled Parcels are recycled on every path, including a RemoteException
                    // thrown by transact.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void doCommand(int type, String cmd, String clientPkg, int sdkVerCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(cmd);
                    _data.writeString(clientPkg);
                    _data.writeInt(sdkVerCode);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_doCommand, _data, _reply, 0);
                    if (!_status && ICommandService.Stub.getDefaultImpl() != null) {
                        ICommandService.Stub.getDefaultImpl().doCommand(type, cmd, clientPkg, sdkVerCode);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void registerProcessDeath(IBinder process, String pName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as a strong binder, so the service side receives a reference to this
                    // same object rather than a copy of data.
                    _data.writeStrongBinder(process);
                    _data.writeString(pName);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_registerProcessDeath, _data, _reply, 0);
                    if (!_status && ICommandService.Stub.getDefaultImpl() != null) {
                        ICommandService.Stub.getDefaultImpl().registerProcessDeath(process, pName);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Does nothing for all three calls and has no binder.
     */
    class Default implements ICommandService {
        public void registerClient(IClientCallback callback, String pkg, int sdkVerCode) throws RemoteException {
        }

        public void doCommand(int msgType, String cmd, String clientPkg, int sdkVerCode) throws RemoteException {
        }

        public void registerProcessDeath(IBinder process, String pName) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
