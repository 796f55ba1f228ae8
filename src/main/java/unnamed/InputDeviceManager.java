/*
 * Tracks input devices from Android's InputManager, sorts them into gamepad, mouse and keyboard
 * lists, and reports changes to native code via nativeInputDeviceAdded, nativeInputDeviceRemoved
 * and FeralGameActivityInterface connect and disconnect calls. The listener callbacks do nothing
 * until initialized is true and run under the static LOCK: a new id waits in pendingDevices for a
 * DeviceAddedTask scheduled 250 ms later, a changed id is reclassified, and a removed id leaves
 * every list. refreshDevices diffs the system's ids against connectedDevices, and detectDeviceType
 * picks a category from native-supplied name overrides or from source bits and keyboard type.
 */
package unnamed;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.belrebex.nativeframework.FeralInputDeviceDetectorInterface;
import com.belrebex.nativeframework.types.CursorIcon;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.invoke.VarHandle;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class InputDeviceManager extends FeralInputDeviceDetectorInterface implements InputManager.InputDeviceListener {
    /**
     * Static, so every instance shares it; onInputDeviceChanged holding it while refreshDevices
     * takes it again is fine because Java monitors are reentrant.
     */
    public static final Object LOCK = new Object();
    public boolean detecting;
    /**
     * Gate for all three listener callbacks and for the UI post in setTrackingEnable; while false,
     * device events are dropped.
     */
    public boolean initialized;
    /**
     * Set by setTrackingEnable to true only when tracking is requested, initialized is true and
     * suspended is false.
     */
    public boolean trackingEnabled;
    public boolean suspended;
    public BaseGameActivity keyboardListener;
    /**
     * When non-null, the first-mouse connect and last-mouse disconnect are handled, including
     * reapplying its cursor icon.
     */
    public BaseGameActivity mouseListener;
    public DelayedExecutor handler;
    /**
     * Maps a device name to a category Integer from 0 to 3; refreshDevices refills it from native
     * code whenever it is empty, so an empty result is fetched again on the next refresh.
     */
    public HashMap categoryOverrides;
    public ArrayList connectedDevices;
    /**
     * Ids reported as added whose delayed task is scheduled; a change event for such an id is
     * ignored, and a removal only takes it off this list.
     */
    public ArrayList pendingDevices;
    public ArrayList keyboardDevices;
    public ArrayList gamepadDevices;
    public ArrayList mouseDevices;
    public Activity activity;
    public InputManager inputManager;
    public VibrationManager vibrationManager;
    public File logFile;

    /**
     * Ignores ids already listed or unknown to InputManager, so repeated calls register a gamepad
     * once; native code gets category "g" and the motion ranges as an array.
     */
    public final void addGamepad(int deviceId) {
        InputDevice device = this.inputManager.getInputDevice(deviceId);
        if (!this.gamepadDevices.contains(deviceId) && device != null) {
            log("Input device added as a gamepad: " + deviceId);
            this.gamepadDevices.add(deviceId);
            nativeInputDeviceAdded(deviceId, "g", device.getName(), device.getVendorId(), device.getProductId(), device.getKeyboardType(), device.getMotionRanges().toArray(new InputDevice.MotionRange[0]));
        }
    }

    /**
     * Same guard as addGamepad; native code gets category "k" and null motion ranges.
     */
    public final void addKeyboard(int deviceId) {
        InputDevice device = this.inputManager.getInputDevice(deviceId);
        if (!this.keyboardDevices.contains(deviceId) && device != null) {
            log("Input device added as a keyboard: " + deviceId);
            this.keyboardDevices.add(deviceId);
            // Runs for every keyboard added while keyboardListener is set, not only the first one.
            if (this.keyboardListener != null) {
                log("Keyboard connection callback triggered");
                FeralGameActivityInterface.nativeOnKeyboardConnected();
            }
            nativeInputDeviceAdded(deviceId, "k", device.getName(), device.getVendorId(), device.getProductId(), device.getKeyboardType(), null);
        }
    }

    /**
     * Same guard with category "m"; the connect callback fires only when this is the first listed
     * mouse.
     */
    public final void addMouse(int deviceId) {
        InputDevice device = this.inputManager.getInputDevice(deviceId);
        if (!this.mouseDevices.contains(deviceId) && device != null) {
            log("Input device added as a mouse: " + deviceId);
            this.mouseDevices.add(deviceId);
            if (this.mouseListener != null && this.mouseDevices.size() == 1) {
                log("Mouse connection callback triggered");
                BaseGameActivity gameActivity = this.mouseListener;
                CursorIcon icon = gameActivity.cursorIcon;
                if (icon != null) {
                    gameActivity.setCursorIcon(icon);
                }
                FeralGameActivityInterface.nativeOnMouseConnected();
            }
            // The value passed is 0 when the sources include the whole mouse source, and 1
            // otherwise.
            if ((device.getSources() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE) {
                nativeInputDeviceAdded(deviceId, "m", device.getName(), device.getVendorId(), device.getProductId(), 0, null);
            } else {
                nativeInputDeviceAdded(deviceId, "m", device.getName(), device.getVendorId(), device.getProductId(), 1, null);
            }
        }
    }

    // Returns the device category: 0 none, 1 gamepad, 2 mouse, 3 keyboard.
    public final int detectDeviceType(int deviceId) {
        InputDevice device = this.inputManager.getInputDevice(deviceId);
        // Unknown ids and devices with vendor id 0 both yield 0 without a log line; a name in
        // categoryOverrides wins over every source test, even when it maps to 0.
        if (device != null && device.getVendorId() != 0) {
            int sources = device.getSources();
            int result = 0;
            if (this.categoryOverrides.containsKey(device.getName())) {
                result = ((Integer) this.categoryOverrides.get(device.getName())).intValue();
            } else {
                int sources1 = device.getSources();
                // Category 2 applies when the mouse or relative mouse source is fully set, unless
                // the gamepad or touchscreen source is also fully set.
                if ((sources1 & InputDevice.SOURCE_MOUSE) != InputDevice.SOURCE_MOUSE && (sources1 & InputDevice.SOURCE_MOUSE_RELATIVE) != InputDevice.SOURCE_MOUSE_RELATIVE || (sources1 & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD || (sources1 & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN) {
                    // Reached when the mouse test fails. E.g. a device with the full mouse and
                    // gamepad sources fails it, then fails the keyboard test because the gamepad
                    // source is set, and becomes 1 only with the joystick class bit and a keyboard
                    // type other than 3 or 4.
                    int sources2 = device.getSources();
                    int keyboardType = device.getKeyboardType();
                    // Category 3 needs any bit of the keyboard source, neither the gamepad nor the
                    // touchscreen source fully set, and keyboard type 2, 3 or 4.
                    if ((sources2 & InputDevice.SOURCE_KEYBOARD) != 0 && (sources2 & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD && (sources2 & InputDevice.SOURCE_TOUCHSCREEN) != InputDevice.SOURCE_TOUCHSCREEN && (keyboardType == 4 || keyboardType == 3 || keyboardType == 2)) {
                        result = 3;
                    } else {
                        int sources3 = device.getSources();
                        int keyboardType2 = device.getKeyboardType();
                        // Category 1 needs the gamepad source fully set, the joystick class bit set,
                        // and a keyboard type other than 3 or 4. Anything else stays 0.
                        if ((sources3 & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD && (sources3 & InputDevice.SOURCE_CLASS_JOYSTICK) != 0 && !(keyboardType2 == 4 || keyboardType2 == 3)) {
                            result = 1;
                        }
                    }
                } else {
                    result = 2;
                }
            }
            if (result != 0) {
                log("Input device detected: " + deviceId + " (" + device.getName() + ", sources: 0x" + Integer.toHexString(sources) + " vendor: " + device.getVendorId() + " product: " + device.getProductId() + ")");
            }
            return result;
        }
        return 0;
    }

    /**
     * Stores the native name lists for categories 2, 3, 1 and 0 in that order, so a name listed
     * twice keeps the later one: none beats gamepad, gamepad beats keyboard, keyboard beats mouse.
     * Null lists are skipped.
     */
    public final void loadCategoryOverrides() {
        HashMap map = this.categoryOverrides;
        String[] mouseOverrides = nativeGetInputDeviceCategoryOverrides(2);
        String[] keyboardOverrides = nativeGetInputDeviceCategoryOverrides(3);
        String[] gamepadOverrides = nativeGetInputDeviceCategoryOverrides(1);
        String[] noneOverrides = nativeGetInputDeviceCategoryOverrides(0);
        if (mouseOverrides != null) {
            for (String device : mouseOverrides) {
                log("Input device (" + device + ") overriden as Mouse type");
                map.put(device, 2);
            }
        }
        if (keyboardOverrides != null) {
            for (String device : keyboardOverrides) {
                log("Input device (" + device + ") overriden as Keyboard type");
                map.put(device, 3);
            }
        }
        if (gamepadOverrides != null) {
            for (String device : gamepadOverrides) {
                log("Input device (" + device + ") overriden as Gamepad type");
                map.put(device, 1);
            }
        }
        if (noneOverrides != null) {
            for (String device : noneOverrides) {
                log("Input device (" + device + ") overriden as None type");
                map.put(device, 0);
            }
        }
    }

    /**
     * Reopens logFile in append mode for each message and closes it through try-with-resources;
     * any exception while formatting or writing is swallowed, so a failed write loses only that
     * line.
     */
    public final void log(String msg) {
        try {
            Date logDate = new Date(System.currentTimeMillis());
            String time = new SimpleDateFormat("HH:mm:ss").format(logDate);
            try (FileOutputStream outFile = new FileOutputStream(this.logFile, true)) {
                outFile.write((time + " " + msg + "\n").getBytes());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Acts only on a listed id: drops it, detaches the device from vibrationManager, then tells
     * native code it was removed.
     */
    public final void removeGamepad(int deviceId) {
        int index = this.gamepadDevices.indexOf(deviceId);
        if (index >= 0) {
            log("Input device removed as a gamepad: " + deviceId);
            // An int argument removes by position, the index found above, not by value.
            this.gamepadDevices.remove(index);
            VibrationManager vibrationManager = this.vibrationManager;
            if (vibrationManager != null) {
                // Clears the remembered id and gamepad only when they point at this device.
                if (vibrationManager.lastDeviceId == deviceId) {
                    vibrationManager.lastDeviceId = 0;
                    vibrationManager.lastGamepad = null;
                }
                // The devices map is changed under vibrationManager.lock, and a removed
                // GamepadState is reset.
                synchronized (vibrationManager.lock) {
                    GamepadState device = (GamepadState) vibrationManager.devices.remove(Integer.valueOf(deviceId));
                    if (device != null) {
                        device.reset();
                    }
                }
            }
            nativeInputDeviceRemoved(deviceId);
        }
    }

    public final void removeKeyboard(int deviceId) {
        int index = this.keyboardDevices.indexOf(deviceId);
        if (index >= 0) {
            log("Input device removed as a keyboard: " + deviceId);
            this.keyboardDevices.remove(index);
            if (this.keyboardListener != null) {
                log("Keyboard disconnection callback triggered");
                FeralGameActivityInterface.nativeOnKeyboardDisconnected();
            }
        }
    }

    /**
     * Disconnect fires only when the last listed mouse goes, mirroring addMouse's first-mouse
     * rule.
     */
    public final void removeMouse(int deviceId) {
        int index = this.mouseDevices.indexOf(deviceId);
        if (index >= 0) {
            log("Input device removed as a mouse: " + deviceId);
            this.mouseDevices.remove(index);
            if (this.mouseListener != null && this.mouseDevices.isEmpty()) {
                log("Mouse disconnection callback triggered");
                BaseGameActivity baseGameActivity = this.mouseListener;
                // The action is handed to the activity's doWhenResumed, and native code is
                // notified right after the hand-off.
                MainActivityActionRunnable action = new MainActivityActionRunnable(11);
                action.activity = baseGameActivity;
                // Keeps the store of action.activity ordered before the stores that hand the
                // action on, so another thread sees the field set.
                VarHandle.storeStoreFence();
                baseGameActivity.doWhenResumed(true, action);
                FeralGameActivityInterface.nativeOnMouseDisconnected();
            }
        }
    }

    @Override
    public final boolean isGamepadConnected() {
        return !this.gamepadDevices.isEmpty();
    }

    @Override
    public final boolean isKeyboardConnected() {
        return !this.keyboardDevices.isEmpty();
    }

    @Override
    public final boolean isMouseConnected() {
        return !this.mouseDevices.isEmpty();
    }

    /**
     * Checks each id whose device is null or has a nonzero vendor id. E.g. previous [5, 7] and
     * system [7, 9]: 7 is kept and its copy entry set to -1, 9 goes to onInputDeviceAdded, and 5
     * is reported removed.
     */
    public final void refreshDevices() {
        synchronized (LOCK) {
            int[] ids = this.inputManager.getInputDeviceIds();
            ArrayList previousDevices = new ArrayList(this.connectedDevices);
            this.connectedDevices.clear();
            if (this.categoryOverrides.isEmpty()) {
                loadCategoryOverrides();
            }
            for (int deviceId : ids) {
                InputDevice device = this.inputManager.getInputDevice(deviceId);
                if (device == null || device.getVendorId() != 0) {
                    int index = previousDevices.indexOf(deviceId);
                    if (index < 0) {
                        // New ids are not added to connectedDevices here; they only take the
                        // pending, delayed-task path.
                        onInputDeviceAdded(deviceId);
                    } else {
                        // -1 marks the entry as found; the loop below skips negative entries.
                        previousDevices.set(index, -1);
                        this.connectedDevices.add(Integer.valueOf(deviceId));
                    }
                }
            }
            // Devices still listed here were not found again and are reported as removed.
            int size = previousDevices.size();
            int i = 0;
            while (i < size) {
                int id = ((Integer) previousDevices.get(i)).intValue();
                i++;
                // Only native code is told; the category lists are left unchanged.
                if (id >= 0) {
                    nativeInputDeviceRemoved(id);
                }
            }
        }
    }

    @Override
    public final void onInputDeviceAdded(int deviceId) {
        if (this.initialized) {
            synchronized (LOCK) {
                this.pendingDevices.add(Integer.valueOf(deviceId));
                DelayedExecutor handler = this.handler;
                // The new device is handled after a short delay.
                DeviceAddedTask task = new DeviceAddedTask(2);
                // The task gets this manager and the id, and the handler runs it 250 ms later.
                task.target = this;
                task.value = deviceId;
                VarHandle.storeStoreFence();
                handler.schedule(task, 250L, 0L, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Skipped while the id is pending. Otherwise the list is refreshed and the device
     * reclassified; each category is added when it matches and removed otherwise, so a device
     * detected as 2 goes through removeGamepad, addMouse and removeKeyboard.
     */
    @Override
    public final void onInputDeviceChanged(int deviceId) {
        if (this.initialized) {
            synchronized (LOCK) {
                if (!this.pendingDevices.contains(deviceId)) {
                    refreshDevices();
                    int devType = detectDeviceType(deviceId);
                    if (devType == 1) {
                        addGamepad(deviceId);
                    } else {
                        removeGamepad(deviceId);
                    }
                    if (devType == 2) {
                        addMouse(deviceId);
                    } else {
                        removeMouse(deviceId);
                    }
                    if (devType == 3) {
                        addKeyboard(deviceId);
                    } else {
                        removeKeyboard(deviceId);
                    }
                }
            }
        }
    }

    /**
     * A pending id is only dropped from pendingDevices and never reported; a confirmed id leaves
     * connectedDevices and every category list; unknown ids are ignored.
     */
    @Override
    public final void onInputDeviceRemoved(int deviceId) {
        if (this.initialized) {
            synchronized (LOCK) {
                int index = this.pendingDevices.indexOf(deviceId);
                if (index >= 0) {
                    this.pendingDevices.remove(index);
                } else {
                    int index2 = this.connectedDevices.indexOf(deviceId);
                    if (index2 >= 0) {
                        log("Input device removed: " + deviceId);
                        this.connectedDevices.remove(index2);
                        removeMouse(deviceId);
                        removeKeyboard(deviceId);
                        removeGamepad(deviceId);
                    }
                }
            }
        }
    }

    /**
     * When initialized, a DialogRefreshRunnable built with 16 and this manager is posted to the UI
     * thread on every call, whether tracking is turned on or off.
     */
    @Override
    public final void setTrackingEnable(boolean enable) {
        boolean enabled = true;
        if (!enable || !this.initialized || this.suspended) {
            enabled = false;
        }
        this.trackingEnabled = enabled;
        if (this.initialized) {
            Activity activity = this.activity;
            DialogRefreshRunnable task = new DialogRefreshRunnable(16);
            task.target = this;
            VarHandle.storeStoreFence();
            activity.runOnUiThread(task);
        }
    }

    public InputDeviceManager() {
        super(0);
    }
}
