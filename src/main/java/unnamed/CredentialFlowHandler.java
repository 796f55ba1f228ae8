/*
 * Takes the result of a credential request and either launches a hidden activity or reports a
 * failure. For kinds 0 to 4, flow is cast to a create-credential, begin-sign-in, save-password,
 * get-credential or sign-in-intent flow, and obj to the matching result. Unless signal is a
 * cancelled CancellationSignal, each starts an activity carrying the flow's result receiver and
 * the result's PendingIntent. If startActivity throws, kinds 0, 1, 2 and 4 post a failure runnable
 * to the flow's executor, again only if not cancelled. The default kind posts a
 * CredentialException to a callback on an executor. flow and signal must both be set before
 * invoke.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.Parcel;
import android.os.ResultReceiver;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity;
import androidx.credentials.playservices.controllers.identitycredentials.IdentityCredentialApiHiddenActivity;

import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.identitycredentials.CreateCredentialHandle;
import com.google.android.gms.identitycredentials.PendingGetCredentialHandle;

import java.lang.invoke.VarHandle;
import java.util.concurrent.Executor;

public final class CredentialFlowHandler implements ValueFunction {

    public final int kind;
    /**
     * For kinds 0 to 4, the flow supplying context, result receiver and executor; for the default
     * kind, the CredentialCallback.
     */
    public Object flow;
    /**
     * For kinds 0 to 4, the CancellationSignal checked before launching; for the default kind, the
     * Executor that runs the callback.
     */
    public Object signal;

    public CredentialFlowHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                CancellationSignal cancellationSignal = (CancellationSignal) signal;
                CreateCredentialFlow createFlow = (CreateCredentialFlow) flow;
                Context context = createFlow.context;
                CreateCredentialHandle createCredentialHandle =
                    (CreateCredentialHandle) obj;
                CredentialProviderPlayServicesImpl.Companion.getClass();
                // A cancelled request skips the launch entirely, and Unit is still returned.
                if (!CancellationChecks.isCancelled(cancellationSignal)) {
                    Intent intent = new Intent(context, HiddenActivity.class);
                    // The tag passed here is the same CREATE_PASSWORD tag used by kind 2.
                    HiddenActivityIntents.attachResultReceiver(createFlow.resultReceiver, intent, "CREATE_PASSWORD");
                    intent.putExtra("EXTRA_FLOW_PENDING_INTENT",
                        createCredentialHandle.getPendingIntent());
                    try {
                        context.startActivity(intent);
                    } catch (Exception exception) {
                        CredentialProviderPlayServicesImpl.Companion.getClass();
                        // Cancellation is checked again, so a request cancelled by the time the
                        // launch fails reports no error.
                        if (!CancellationChecks.isCancelled(cancellationSignal)) {
                            Executor executor = createFlow.executor;
                            // A missing executor is reported as an uninitialized property; the
                            // throw null after it is only reached if throwUninitialized returns.
                            if (executor == null) {
                                BaseMessage.throwUninitialized("executor");
                                throw null;
                            }
                            // FlowFailureRunnable kind 1 is paired with a create-credential flow
                            // in target.
                            FlowFailureRunnable failureRunnable = new FlowFailureRunnable(1);
                            failureRunnable.target = createFlow;
                            // The store-store fence makes the target write visible before the
                            // runnable is handed to the executor's thread.
                            VarHandle.storeStoreFence();
                            executor.execute(failureRunnable);
                        }
                    }
                }
                return unit;
            case 1:
                CancellationSignal cancellationSignal2 = (CancellationSignal) signal;
                BeginSignInFlow beginSignInFlow = (BeginSignInFlow) flow;
                Context context2 = beginSignInFlow.context;
                BeginSignInResult beginSignInResult = (BeginSignInResult) obj;
                CredentialProviderPlayServicesImpl.Companion.getClass();
                if (!CancellationChecks.isCancelled(cancellationSignal2)) {
                    Intent intent2 = new Intent(context2, HiddenActivity.class);
                    HiddenActivityIntents.attachResultReceiver(beginSignInFlow.resultReceiver, intent2, "BEGIN_SIGN_IN");
                    intent2.putExtra("EXTRA_FLOW_PENDING_INTENT",
                        beginSignInResult.getPendingIntent());
                    try {
                        context2.startActivity(intent2);
                    } catch (Exception exception2) {
                        CredentialProviderPlayServicesImpl.Companion.getClass();
                        if (!CancellationChecks.isCancelled(cancellationSignal2)) {
                            Executor f = beginSignInFlow.getExecutor();
                            // Runnable kinds 9, 10 and 11 go with the begin-sign-in, save-password
                            // and sign-in-intent flows respectively, and target must hold that
                            // flow.
                            DialogRefreshRunnable dialogRefreshRunnable = new DialogRefreshRunnable(9);
                            dialogRefreshRunnable.target = beginSignInFlow;
                            VarHandle.storeStoreFence();
                            f.execute(dialogRefreshRunnable);
                        }
                    }
                }
                return unit;
            case 2:
                CancellationSignal cancellationSignal3 = (CancellationSignal) signal;
                SavePasswordFlow savePasswordFlow = (SavePasswordFlow) flow;
                Context context3 = savePasswordFlow.context;
                SavePasswordResult savePasswordResult = (SavePasswordResult) obj;
                CredentialProviderPlayServicesImpl.Companion.getClass();
                if (!CancellationChecks.isCancelled(cancellationSignal3)) {
                    Intent intent3 = new Intent(context3, HiddenActivity.class);
                    HiddenActivityIntents.attachResultReceiver(savePasswordFlow.resultReceiver, intent3, "CREATE_PASSWORD");
                    intent3.putExtra("EXTRA_FLOW_PENDING_INTENT",
                        savePasswordResult.getPendingIntent());
                    try {
                        context3.startActivity(intent3);
                    } catch (Exception exception3) {
                        CredentialProviderPlayServicesImpl.Companion.getClass();
                        if (!CancellationChecks.isCancelled(cancellationSignal3)) {
                            Executor executor2 = savePasswordFlow.executor;
                            if (executor2 == null) {
                                BaseMessage.throwUninitialized("executor");
                                throw null;
                            }
                            DialogRefreshRunnable dialogRefreshRunnable2 =
                                new DialogRefreshRunnable(10);
                            dialogRefreshRunnable2.target = savePasswordFlow;
                            VarHandle.storeStoreFence();
                            executor2.execute(dialogRefreshRunnable2);
                        }
                    }
                }
                return unit;
            case 3:
                CancellationSignal cancellationSignal4 = (CancellationSignal) signal;
                GetCredentialFlow getCredentialFlow = (GetCredentialFlow) flow;
                Context context4 = getCredentialFlow.context;
                PendingGetCredentialHandle pendingGetCredentialHandle =
                    (PendingGetCredentialHandle) obj;
                CredentialProviderPlayServicesImpl.Companion.getClass();
                if (!CancellationChecks.isCancelled(cancellationSignal4)) {
                    // Kind 3 uses a different hidden activity and fills the intent itself rather
                    // than through attachResultReceiver.
                    Intent intent4 = new Intent(context4,
                        IdentityCredentialApiHiddenActivity.class);
                    intent4.setFlags(65536);
                    ResultReceiver resultReceiver = getCredentialFlow.resultReceiver;
                    // Round-trip through a Parcel to hand over a plain ResultReceiver copy.
                    Parcel obtain = Parcel.obtain();
                    obtain.getClass();
                    // These getClass calls act as null checks: a null Parcel or receiver throws
                    // NullPointerException before anything is written.
                    resultReceiver.getClass();
                    resultReceiver.writeToParcel(obtain, 0);
                    // Rewinding to position 0 lets createFromParcel read back exactly what
                    // writeToParcel just wrote.
                    obtain.setDataPosition(0);
                    Object createFromParcel = ResultReceiver.CREATOR.createFromParcel(
                        obtain);
                    // The Parcel returns to the pool once the copy exists and must not be touched
                    // afterwards.
                    obtain.recycle();
                    intent4.putExtra("RESULT_RECEIVER", (ResultReceiver) createFromParcel);
                    intent4.putExtra("EXTRA_FLOW_PENDING_INTENT",
                        pendingGetCredentialHandle.getPendingIntent());
                    // The error name is put on the intent directly here, alongside the receiver
                    // and pending intent.
                    intent4.putExtra("EXTRA_ERROR_NAME", "GET_UNKNOWN");
                    context4.startActivity(intent4);
                }
                return unit;
            case 4:
                CancellationSignal cancellationSignal5 = (CancellationSignal) signal;
                SignInIntentFlow signInIntentFlow = (SignInIntentFlow) flow;
                Context context5 = signInIntentFlow.context;
                PendingIntent pendingIntent = (PendingIntent) obj;
                // Null check on the PendingIntent before any work is done.
                pendingIntent.getClass();
                CredentialProviderPlayServicesImpl.Companion.getClass();
                if (!CancellationChecks.isCancelled(cancellationSignal5)) {
                    Intent intent5 = new Intent(context5, HiddenActivity.class);
                    HiddenActivityIntents.attachResultReceiver(signInIntentFlow.resultReceiver, intent5, "SIGN_IN_INTENT");
                    intent5.putExtra("EXTRA_FLOW_PENDING_INTENT", pendingIntent);
                    try {
                        context5.startActivity(intent5);
                    } catch (Exception exception4) {
                        CredentialProviderPlayServicesImpl.Companion.getClass();
                        if (!CancellationChecks.isCancelled(cancellationSignal5)) {
                            Executor g = signInIntentFlow.getExecutor();
                            DialogRefreshRunnable dialogRefreshRunnable3 = new DialogRefreshRunnable(11);
                            dialogRefreshRunnable3.target = signInIntentFlow;
                            VarHandle.storeStoreFence();
                            g.execute(dialogRefreshRunnable3);
                        }
                    }
                }
                return unit;
            default:
                // The default kind reuses both fields: signal holds the callback Executor and flow
                // holds the CredentialCallback.
                Executor callbackExecutor = (Executor) signal;
                CredentialCallback callback = (CredentialCallback) flow;
                CredentialException credentialException = (CredentialException) obj;
                // A null exception throws here, before anything is posted.
                credentialException.getClass();
                ResultRunnable resultRunnable = new ResultRunnable(1);
                resultRunnable.target = callback;
                resultRunnable.value = credentialException;
                // target and value are both written before the fence, so both are published before
                // execute hands the runnable off.
                VarHandle.storeStoreFence();
                callbackExecutor.execute(resultRunnable);
                return unit;
        }
    }
}
