package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.belrebex.framework.layoutComponents.NumberEditPreference;
import com.belrebex.nativeframework.FeralGoogleCredentialManagerInterface;

import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

// Wraps a single delegate object whose type depends on the constructor and the role the instance is used in.

public final class CredentialHelper implements InsetsListener, MenuUpdateListener,
                                   HoverListener, CredentialCallback, ActivityResultRegistryFactory,
                                   ViewModelFactory, PreferenceChangeListener, DataSource,
                                   ResultCodeHandler
{
    public static final Pool sharedInstance = new Pool(1);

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
        // The list is copied before validation, so later changes to the delegate list do not
        // affect this request.
        List<CredentialOption> credentialOptions = ListUtils.copyOf((ArrayList<CredentialOption>)this.delegate);
        GetCredentialRequest request = new GetCredentialRequest();
        request.options = credentialOptions;
        if (credentialOptions.isEmpty())
        {
            ErrorThrower.throwIllegalArgument("credentialOptions should not be empty");
            return null;
        }

        if (credentialOptions.size() > 1)
        {
            int digitalCredentialOptionCount = 0;
            for (Object option : credentialOptions)
            {
                // The pre-increment inside the condition counts each digital option, and a
                // negative count means the int wrapped around.
                if ((CredentialOption) option instanceof DigitalCredentialOption && ++digitalCredentialOptionCount < 0)
                    throw new ArithmeticException("Count overflow has happened.");
            }
            // Digital options must be either all of the list or none of it; a mix of digital and
            // other options is rejected.
            if (digitalCredentialOptionCount > 0 && digitalCredentialOptionCount != credentialOptions.size())
            {
                ErrorThrower.throwIllegalArgument("Digital Credential Option cannot be used with other credential option.");
                return null;
            }

            // Every entry has to be a CredentialOption.
            for (CredentialOption option : credentialOptions) {}
        }

        // The store-store fence makes the options field visible before the request reference is
        // handed to another thread.
        VarHandle.storeStoreFence();
        return request;
    }

    public void requestCredential(
        Context                context,
        GetCredentialRequest   request,
        Executor               executor,
        CredentialCallback     callback
    ) throws PackageManager.NameNotFoundException
    {
        // The executor is checked before the provider lookup, so a null executor fails
        // immediately.
        Objects.requireNonNull(executor);

        CredentialProviderFactory factory = new CredentialProviderFactory();
        factory.context = context;
        VarHandle.storeStoreFence();
        CredentialProvider credentialProvider = CredentialProviderFactory.findProvider(factory, request);
        if (credentialProvider == null)
        {
            // A missing provider is reported through the callback with code 2 instead of being
            // thrown.
            callback.onError(new NoProviderException("getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added",  2));
        }
        else
        {
            credentialProvider.onGetCredential(context, request, null, executor, callback);
        }
    }

    @Override
    public void onError(Object obj)
    {
        CredentialException credentialException = (CredentialException) obj;
        boolean canceled;
        // Only a user cancel reports canceled as true. Every other error reports false, and the
        // native side gets no id or JSON.
        if (credentialException instanceof UserCanceledCredentialException)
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
    public void onResult(Object obj)
    {
        CredentialResult credentialResult = (CredentialResult)((ResultHolder)obj).credential;
        String id = credentialResult.id;
        String json = credentialResult.value;
        GoogleCredentialManager credentialManagerDelegate = ((GoogleCredentialManager)this.delegate);
        // The JSON hash is stored under the id before the native callback, so it is in place when
        // native code reacts.
        credentialManagerDelegate.credentialHashes.put(id, json.hashCode());
        FeralGoogleCredentialManagerInterface.nativeCredentialsRequestCallback(false, id, json);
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

    @Override
    public void onCloseMenu(ia0 menu, boolean closeAllMenus)
    {
        if (menu instanceof mq0)
            ((mq0)menu).z.k().c(false);

        InsetsListener insetsListener = ((MenuPresenterState)this.delegate).callback;
        if (insetsListener != null)
            insetsListener.onCloseMenu(menu, closeAllMenus);
    }

    @Override
    public Object apply(Object object)
    {
        Void input = (Void) object;

        return (androidx.activity.result.a) this.delegate;
    }

    @Override
    public boolean onMenuItemSelected(ia0 menu, MenuItem menuitem)
    {
        MenuCallbackHolder delegate = ((ActionMenuView)this.delegate).D;
        if (delegate != null)
        {
            Toolbar toolbar = ((ToolbarMenuCallback)delegate).toolbar;
            // The toolbar's own handler is tried first, then the menu listener with feature id 0.
            if (toolbar.J.a(menuitem) || toolbar.L != null && ((MenuListenerHolder)toolbar.L).owner.callbackWrapper.callback.onMenuItemSelected(0, menuitem))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onMenuModeChange(ia0 menu)
    {
        MenuUpdateListener menuUpdateListener = ((ActionMenuView)this.delegate).y;
        if (menuUpdateListener != null)
            menuUpdateListener.onMenuModeChange(menu);
    }

    @Override
    public void onItemHoverExit(ia0 menu, MenuItem menuitem)
    {
        MenuState menuState = (MenuState) this.delegate;
        menuState.handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public void onItemHoverEnter(ia0 menu, ActionView actionView)
    {
        MenuState menuState = (MenuState) this.delegate;
        // A null token removes every pending callback, so at most one hover runnable is ever
        // queued.
        menuState.handler.removeCallbacksAndMessages(null);
        ArrayList items = menuState.items;

        int index = -1;
        for (int i = 0; i < items.size(); i++)
        {
            if (menu == ((MenuEntry) items.get(i)).menu)
            {
                index = i;
                break;
            }
        }
        // A menu missing from the list gets no runnable.
        if (index == -1)
        {
            return;
        }

        MenuEntry menuEntry = null;
        // For the last entry there is no next entry, so the runnable gets null.
        if (index + 1 < items.size())
        {
            menuEntry = (MenuEntry) items.get(index + 1);
        }
        MenuRunnable menuRunnable = new MenuRunnable();
        menuRunnable.helper = this;
        menuRunnable.nextEntry = menuEntry;
        menuRunnable.item = actionView;
        menuRunnable.menu = menu;
        VarHandle.storeStoreFence();
        // The menu is the message token, so onItemHoverExit for this menu cancels the runnable
        // before its 200 ms delay ends.
        menuState.handler.postAtTime(menuRunnable, menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public boolean onOpenSubMenu(ia0 menu)
    {
        MenuPresenterState menuPresenterState = (MenuPresenterState) delegate;

        // The root menu returns false, and only submenus are passed on to the callback.
        if (menu != menuPresenterState.menu)
        {
            Objects.requireNonNull(((mq0) menu).A);
            InsetsListener insetsListener = menuPresenterState.callback;
            if (insetsListener != null)
                return insetsListener.onOpenSubMenu(menu);
        }
        return false;
    }

    @Override
    public void onPreferenceChange(Preference preference, Object obj)
    {
        int result;
        NumberEditPreference editPreference = (NumberEditPreference) this.delegate;
        boolean allowNegative = editPreference.allowNegative;
        if (obj instanceof String)
        {
            String str = (String) obj;
            if (!str.isEmpty())
            {
                // Text that does not match the number pattern becomes 0 instead of throwing.
                result = IdGenerator.NUMBER_PATTERN.matcher(str).matches() ? Integer.parseInt(str) : 0;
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
    }

    @Override
    public Object updateData(Request request, cr0 continuation)
    {
        return ((DataSource)this.delegate).updateData(new RequestWrapper(request, null, 0), continuation);
    }

    @Override
    public void onResultCode(int i, Object obj)
    {
        // Codes 6, 7 and 8 carry a Throwable. Every code is forwarded to the receiver.
        if (i == 6 || i == 7 || i == 8)
        {
            Throwable th = (Throwable) obj;
        }

        ((ProfileInstallReceiver)this.delegate).setResultCode(i);
    }

    @Override
    public cw0 create(Class cls, ec0 creationExtras)
    {
        ClassHolder[] holders = (ClassHolder[]) this.delegate;
        CredentialViewModel viewModel = null;
        // Every holder is scanned. Any holder whose type matches gives a new view model, and no
        // match throws.
        for (ClassHolder holder : holders)
        {
            if (holder.type.equals(cls))
                viewModel = new CredentialViewModel();
        }

        if (viewModel != null)
            return viewModel;

        ErrorThrower.throwIllegalArgument("No initializer set for given class ".concat(cls.getName()));
        return null;
    }

    @Override
    public DataStream getData()
    {
        return ((DataSource)this.delegate).getData();
    }


    // Posture-related:

    public PostureRecord currentState()
    {
        return (PostureRecord) ((PostureRef)this.delegate).getValue();
    }

    public void updateState(PostureRecord posture)
    {
        Objects.requireNonNull(posture);

        PostureRef delegate = ((PostureRef)this.delegate);
        Object expected;
        Object result;

        // Compare-and-set retry loop: if another thread changes the posture between read and
        // write, the rule is applied again to the new value.
        do
        {
            expected = delegate.getValue();
            PostureRecord current = (PostureRecord) expected;
            result = current;

            // Flat or no posture is always replaced, a hinge posture only by a higher level, a
            // fold posture is kept, and any other type throws.
            if (current instanceof FlatPosture || Objects.equals(current, SentinelIndex.NONE))
            {
                result = posture;
            }
            else if (current instanceof HingePosture)
            {
                if (posture.level > current.level)
                    result = posture;
            }
            else if (!(current instanceof FoldPosture))
            {
                throw new IllegalPostureException();
            }

            // The reference holds a marker object in place of null.
            Marker nullMarker = Markers.NULL;
            // Null is swapped for the marker on both sides so that compareAndSet matches what the
            // reference actually stores.
            if (expected == null)
                expected = nullMarker;
            if (result == null)
                result = nullMarker;
        }
        while (!delegate.compareAndSet(expected, result));
    }


    public void clearCounts()
    {
        ((SparseIntArray)this.delegate).clear();
    }


    // Writes the message as a group: start tag, body, end tag.
    public void writeTo(int fieldNumber, Object obj, MessageSerializer messageSerializer)
        throws IOException
    {
        CodedOutput codedOutput = (CodedOutput)this.delegate;
        ProtoMessage protoMessage = (ProtoMessage)obj;
        // Wire type 3 opens a group and wire type 4 closes it, and both tags must use the same
        // field number.
        codedOutput.writeTag(fieldNumber, 3);
        messageSerializer.serialize(protoMessage, codedOutput.output);
        codedOutput.writeTag(fieldNumber, 4);
    }


    // Pool stuff:

    public CredentialHelper(boolean suppressed)
    {
        EntryFactory factory = new EntryFactory(2);
        PoolState poolState = new PoolState();
        poolState.isSuppressed = suppressed;
        poolState.factory = factory;
        // The counter exists only in suppressed mode, and obtainEntry checks it for null.
        if (suppressed)
        {
            poolState.counter = new AtomicLong(0L);
        }
        poolState.entries = new EntryQueue(0);
        // The pool is prefilled with 256 entries, so early calls to obtainEntry do not need the
        // factory.
        for (int i = 0; i < 256; i++)
        {
            poolState.entries.addLast(poolState.factory.invoke(poolState));
        }
        // The fence publishes the fully built pool state before it is assigned to the delegate.
        VarHandle.storeStoreFence();
        this.delegate = poolState;
    }

    public PoolEntry obtainEntry()
    {
        PoolState delegate = ((PoolState)this.delegate);
        Object entry = null;
        if (!delegate.entries.isEmpty())
        {
            entry = delegate.entries.removeFirst();
        }
        // A new entry is built when the queue is empty or returns null, so the caller never gets
        // null from the queue.
        if (entry == null)
        {
            entry = delegate.factory.invoke(delegate);
        }
        if (delegate.isSuppressed)
        {
            AtomicLong atomicLong = delegate.counter;
            if (atomicLong != null)
            {
                // In suppressed mode every obtained entry is counted, whether it came from the
                // pool or from the factory.
                atomicLong.incrementAndGet();
            }
        }
        return (PoolEntry)entry;
    }
}
