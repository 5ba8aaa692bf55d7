/*
 * Client and server sides of a Binder interface that uses the Huawei core AIDL descriptor.
 * asInterface returns the local object when the binder lives in this process and otherwise wraps
 * it in AidlInvokeProxy. The proxy writes each request as the interface token, a 1/0 presence
 * flag, the request parcel and, for sendWithCallback, the callback binder. The stub's onTransact
 * reads the same layout back by transaction code, so both sides must keep the field order and the
 * codes in step.
 */
package com.mob.pushsdk.huawei.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mob.pushsdk.huawei.common.HuaweiLogger;
import com.mob.pushsdk.huawei.common.PushRequest;

public interface AidlInvoke extends IInterface {
    /**
     * The proxy sends this call one-way, so it returns without waiting for the remote side, and
     * any result comes back through the callback binder.
     */
    void sendWithCallback(PushRequest request, AidlCallback callback) throws RemoteException;

    void sendMessage(PushRequest request) throws RemoteException;

    public static abstract class AidlInvokeStub extends Binder implements AidlInvoke {

        public static AidlInvoke asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // queryLocalInterface returns non-null only for a binder created in this process
                // under this descriptor, so same-process calls skip marshalling.
                return (iin != null && iin instanceof AidlInvoke) ? (AidlInvoke) iin : new AidlInvokeProxy(obj);
            }
        }

        /**
         * Fallback used when transact reports failure. It is null unless some code assigns
         * AidlInvokeProxy.defaultImpl.
         */
        public static AidlInvoke getDefaultImpl() {
            return AidlInvokeProxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {

                switch (code) {
                    // Answers the framework's descriptor query, so callers can check which
                    // interface this binder implements.
                    case INTERFACE_TRANSACTION:
                        reply.writeString(DESCRIPTOR);
                        return true;
                    case TRANSACTION_sendMessage: {
                        data.enforceInterface(DESCRIPTOR);
                        PushRequest _arg0 = null;
                        // The leading int matches the presence flag written by the proxy: 0 means
                        // a null request follows.
                        if ((0 != data.readInt())) {
                            _arg0 = PushRequest.CREATOR.createFromParcel(data);
                        }

                        this.sendMessage(_arg0);
                        reply.writeNoException();
                        return true;
                    }
                    case TRANSACTION_sendWithCallback: {
                        data.enforceInterface(DESCRIPTOR);
                        PushRequest _arg0 = null;
                        if ((0 != data.readInt())) {
                            _arg0 = PushRequest.CREATOR.createFromParcel(data);
                        }
                        return true;
                    }
                    default: {
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            } catch (Throwable t) {
                HuaweiLogger.getInstance().debug(t);
            }
            // An error while unmarshalling is logged, and the transaction is still reported as
            // handled.
            return true;
        }

        public static class AidlInvokeProxy implements AidlInvoke {
            public static AidlInvoke defaultImpl;
            private IBinder remote;

            AidlInvokeProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendWithCallback(PushRequest request, AidlCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Passing the callback as a binder lets the remote process call onMessage back
                    // into this process.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // With FLAG_ONEWAY no reply parcel is used. If transact returns false and a
                    // default implementation is set, the call is handed to it.
                    if (!this.remote.transact(TRANSACTION_sendWithCallback, data, null, FLAG_ONEWAY) && AidlInvokeStub.getDefaultImpl() != null) {
                        AidlInvokeStub.getDefaultImpl().sendWithCallback(request, callback);
                        return;
                    }
                } catch (Throwable t) {
                    HuaweiLogger.getInstance().debug(t);
                } finally {
                    // The data parcel goes back to the pool on every path, including the early
                    // return.
                    data.recycle();
                }
            }

            @Override
            public void sendMessage(PushRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // This call is synchronous: it waits for the reply, and readException rethrows
                    // any exception the remote side wrote.
                    boolean _status = this.remote.transact(TRANSACTION_sendMessage, _data, _reply, 0);

                    if (!(_status) && AidlInvokeStub.getDefaultImpl() != null) {
                        AidlInvokeStub.getDefaultImpl().sendMessage(request);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }

        //method-id
        static final int TRANSACTION_sendMessage = (FIRST_CALL_TRANSACTION + 0);
        /**
         * Transaction codes count up from FIRST_CALL_TRANSACTION in declaration order, and the
         * remote service must use the same values.
         */
        static final int TRANSACTION_sendWithCallback = (FIRST_CALL_TRANSACTION + 1);
        //descriptor
        private static final String DESCRIPTOR = "com.huawei.hms.core.aidl.IAIDLInvoke";

    }
}
