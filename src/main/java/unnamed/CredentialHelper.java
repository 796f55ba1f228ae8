package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseIntArray;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.activity.result.ActivityResultRegistry;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.preference.Preference;

import com.belrebex.framework.layoutComponents.NumberEditPreference;
import com.belrebex.nativeframework.FeralGoogleCredentialManagerInterface;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

// Wraps a single delegate object whose type depends on the constructor and the role the instance is used in.

public final class CredentialHelper implements CredentialManagerCallback, Preference.OnPreferenceChangeListener
{
    public CredentialHelper(Object delegate)
    {
        this.delegate = delegate;
    }

    public CredentialHelper()
    {
    }

    // Delegate kinds: 19 has none, 20 an empty list, anything else a counter.
    public CredentialHelper(int kind)
    {
        switch (kind)
        {
            case 19:
                this.delegate = null;
                return;
            case 20:
                this.delegate = new ArrayList<>();
                return;
            default:
                this.delegate = new AtomicInteger(0);
                return;
        }
    }

    public Object delegate;

    public GetCredentialRequest buildRequest()
    {
        // The list is copied, so later changes to the delegate list do not affect this request.
        // The request refuses an empty list with IllegalArgumentException.
        List<CredentialOption> credentialOptions = new ArrayList<>((ArrayList<CredentialOption>)this.delegate);
        GetCredentialRequest request = new GetCredentialRequest(credentialOptions);

        // The store-store fence makes the options field visible before the request reference is
        // handed to another thread.
        VarHandle.storeStoreFence();
        return request;
    }

    public void requestCredential(
        Context                context,
        GetCredentialRequest   request,
        Executor               executor,
        CredentialManagerCallback callback
    ) throws PackageManager.NameNotFoundException
    {
        // The executor is checked before the provider lookup, so a null executor fails
        // immediately. A missing provider is reported through the callback instead of being
        // thrown.
        Objects.requireNonNull(executor);

        CredentialManager.create(context).getCredentialAsync(context, request, null, executor, callback);
    }

    @Override
    public void onError(Object error)
    {
        GetCredentialException credentialException = (GetCredentialException) error;
        boolean canceled;
        // Only a user cancel reports canceled as true. Every other error reports false, and the
        // native side gets no id or password.
        if (credentialException instanceof GetCredentialCancellationException)
        {
            canceled = true;
        }
        else
        {
            Objects.toString(credentialException);
            canceled = false;
        }
        FeralGoogleCredentialManagerInterface.nativeCredentialsRequestCallback(canceled, null, null);
    }

    @Override
    public void onResult(Object response)
    {
        PasswordCredential credentialResult = (PasswordCredential)((GetCredentialResponse)response).getCredential();
        String id = credentialResult.getId();
        String password = credentialResult.getPassword();
        GoogleCredentialManager credentialManagerDelegate = ((GoogleCredentialManager)this.delegate);
        // The password hash is stored under the id before the native callback, so it is in place
        // when native code reacts.
        credentialManagerDelegate.passwordHashes.put(id, password.hashCode());
        FeralGoogleCredentialManagerInterface.nativeCredentialsRequestCallback(false, id, password);
    }


    // AccessibilityNodeInfo stuff:

    // Counts the rows needed to lay out itemCount items with columnCount items per row.
    public static int countRows(int itemCount, int columnCount)
    {
        int row = 0;
        int counter = 0;

        for (int i = 0; i < itemCount; i++)
        {
            // The counter grows once for each full run of columnCount items, and row holds the
            // leftover. For example, 5 items in 2 columns end with counter 2 and row 1.
            if (++row == columnCount)
            {
                counter++;
                row = 0;
            }
            else if (row > columnCount)
            {
                counter++;
                row = 1;
            }
        }

        if (row + 1 > columnCount)
        {
            counter++;
        }

        return counter;
    }

    public static CredentialHelper createItemInfo(boolean heading, int rowIndex, int rowSpan, int columnIndex, int columnSpan)
    {
        AccessibilityNodeInfo.CollectionItemInfo info = AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, false);
        CredentialHelper helper = new CredentialHelper();
        helper.delegate = info;
        VarHandle.storeStoreFence();
        return helper;
    }

    public Object apply(Object object)
    {
        Void input = (Void) object;

        return (ActivityResultRegistry) this.delegate;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        int result;
        NumberEditPreference editPreference = (NumberEditPreference) this.delegate;
        boolean allowNegative = editPreference.allowNegative;
        if (newValue instanceof String)
        {
            String text = (String) newValue;
            if (!text.isEmpty())
            {
                // Text that does not match the number pattern becomes 0 instead of throwing.
                result = IdGenerator.NUMBER_PATTERN.matcher(text).matches() ? Integer.parseInt(text) : 0;
                // When negatives are not allowed, they are clamped to 0 before the listener sees
                // them.
                if (!allowNegative && result < 0)
                    result = 0;
                if (editPreference.callChangeListener(result))
                {
                    if (!allowNegative && result < 0)
                        result = 0;

                    editPreference.setText(Integer.toString(result));
                }
            }
            else if (editPreference.callChangeListener(0))
            {
                editPreference.setText("");
            }
        }
        // A String was handled above; only the checked number is accepted as it is.
        return !(newValue instanceof String);
    }

    public void clearCounts()
    {
        ((SparseIntArray)this.delegate).clear();
    }
}
