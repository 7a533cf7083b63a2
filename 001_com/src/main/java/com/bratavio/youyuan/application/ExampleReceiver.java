/*
 * A process-wide singleton listens on a background thread for one broadcast action. When that
 * broadcast arrives it runs garbage collection, logs the memory figures carried in the extras, and
 * answers through a callback binder from the intent. initialize must be called with a Context
 * before anything is received, and later calls do nothing. The first callback binder that links
 * successfully is kept in mRemote and watched for death, and binderDied clears it so a later
 * broadcast can store a new one. reply writes three ints and a Bundle into a parcel and sends them
 * to that binder.
 */
package com.bratavio.youyuan.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.content.ContextCompat;

import com.base.utils.LogExtendsKt;

public class ExampleReceiver implements IBinder.DeathRecipient{

    private static final String ITGSA_ACTION = "itgsa.intent.action.TRIM";
    private static final String TAG = "ExampleReceiver";

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation creates it exactly once.
     */
    private static class Instance {
        private static final ExampleReceiver INSTANCE = new ExampleReceiver();
    }
    public static ExampleReceiver getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Guarded by this and set only after registration, so repeat calls neither register again nor
     * start another thread.
     */
    private boolean mInitialized;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ITGSA_ACTION.equals(intent.getAction())) {
                try {
                    // Runs before any extras are read, so collection happens even when the bundle
                    // or callback is missing.
                    System.gc();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Bundle data = bundle.getBundle("common");
                    if (data != null) {
                        // getInt yields 0 for a missing key, so absent ids are echoed back as 0.
                        int notifyType = data.getInt("notifyType");
                        int notifyId = data.getInt("notifyId");
                        LogExtendsKt.logD("reason: " + data.getString("reason") + " action:" + data.getString("action"),TAG);
                        IBinder binder = data.getBinder("callback");
                        Bundle extra = bundle.getBundle("extra");
                        // A reply is attempted only when the "extra" bundle exists, even though
                        // the callback comes from "common".
                        if (extra != null) {
                            LogExtendsKt.logD("heapAlloc: " + extra.getInt("heapAlloc") + " heapCapacity:" + extra.getInt("heapCapacity") + " pss:" + extra.getInt("pss") + " pssLimit:" + extra.getInt("pssLimit"),TAG);
                            if (binder != null) {
                                handleReceived(notifyType, notifyId, binder, data);
                            } else {
                                LogExtendsKt.logW("CALLBACK_BINDER not found in intent extras.",TAG);
                            }
                        }
                    }
                }
            }
        }
    };

    private ExampleReceiver() {

    }

    public void initialize(Context context) {
        synchronized (this) {
            if (!mInitialized) {
                HandlerThread handlerThread = new HandlerThread("ExampleReceiver");
                handlerThread.start();
                // onReceive runs on this thread's looper, not the main thread.
                Handler handler = new Handler(handlerThread.getLooper());
                IntentFilter filter = new IntentFilter(ITGSA_ACTION);
                // Not exported, so broadcasts from other apps are not delivered to this receiver.
                ContextCompat.registerReceiver(context,mReceiver,filter,null,handler,ContextCompat.RECEIVER_NOT_EXPORTED);
                mInitialized = true;
            }
        }
    }

    private void handleReceived(int notifyType, int notifyId, IBinder binder, Bundle data) {
        if (checkRemote(binder)) {
            Bundle bundle = new Bundle();
            bundle.putString("reply", "example reply data transfer");
            reply(notifyType, notifyId, 0, bundle);
        }
    }

    /**
     * Guarded by this: the binder that replies go to, set by checkRemote and cleared by
     * binderDied.
     */
    private IBinder mRemote;

    /**
     * When a binder is already stored, the new one is neither stored nor linked and true is
     * returned, so replies still go to the first. When linkToDeath throws, the field is reset and
     * no reply is sent.
     */
    private boolean checkRemote(IBinder remote) {
        synchronized (this) {
            if (mRemote == null) {
                try {
                    mRemote = remote;
                    remote.linkToDeath(this, 0);
                } catch (RemoteException e) {
                    mRemote = null;
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void binderDied() {
        synchronized (this) {
            if (mRemote != null) {
                try {
                    mRemote.unlinkToDeath(this, 0);
                } catch (Exception ignored) {}
            }
            // Cleared even if unlinking fails, so the next broadcast can link a fresh callback.
            mRemote = null;
        }
    }

    public static final int TRANSACTION_EXCEPTION_REPLY = IBinder.FIRST_CALL_TRANSACTION;

    /**
     * Does nothing while no binder is stored. Fields are written as notifyType, notifyId, result,
     * then a Bundle, and a null bundle becomes an empty one so that layout is always the same.
     */
    public void reply(int notifyType, int notifyId, int result, Bundle bundle) {
        synchronized (this) {
            if (mRemote != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInt(notifyType);
                    data.writeInt(notifyId);
                    data.writeInt(result);
                    data.writeBundle(bundle == null ? new Bundle() : bundle);
                    mRemote.transact(TRANSACTION_EXCEPTION_REPLY, data, reply, IBinder.FLAG_ONEWAY);
                    reply.readException();
                } catch (Exception exception) {
                    LogExtendsKt.logE("reply failed." + exception,TAG);
                } finally {
                    // Recycled in finally, so both parcels go back to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
